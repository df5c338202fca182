/*
 * Final step of building a task assignment: the user picks a priority and an optional due date,
 * then either keeps the task as a local draft or sends it to the server. onCreate loads a stored
 * TaskAssignment draft when an "id" extra is given, and initViews then wires the views, sets a
 * default priority and restores the draft's values. Clicks go through onClick to
 * submitOrSaveDraft, which copies the chosen due date and priority into both the request object
 * (assignmentTask) and the draft (taskAssignment). It then either saves the draft or calls
 * submitTask, which merges the draft into the request through buildAssignmentTask and runs
 * AssignmentSubmitTask off the main thread, branching on the result's error code.
 */
package com.fendevel.smartcity311.fieldapp.taskassignment;

import app.database.DbHelper;
import app.task.AssignmentSubmitTask;
import app.task2.ApiTask;
import app.util.DatePickerFragment;
import app.util.NetworkUtil;
import app.util.NetworkUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.HomeActivity;
import com.fendevel.smartcity311.activity.StartActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.SelectPriorityActivity;
import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.IssuePriority;
import com.fendevel.smartcity311.model.SelectedOfficer;
import com.fendevel.smartcity311.model.SubDepartment;
import com.fendevel.smartcity311.model.TaskAssignment;
import com.fendevel.smartcity311.network.result.InnerAssignmentTask;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.dialog.MessageDialog;

/**
 * Handles clicks for every control on the screen and receives the picked date from
 * DatePickerFragment through onDateSelected.
 */
public class AssignmentAdvanceDetailsActivity extends AppCompatActivity implements View.OnClickListener,DatePickerFragment.DateSelectionListener{

	private Toolbar toolbar;
	private TextView actionBarTitle;
	private TypefaceTextView dateView;
	private TypefaceTextView priorityView;
	/**
	 * The priority shown on screen; it only reaches assignmentTask when submitOrSaveDraft runs.
	 */
	private IssuePriority selectedPriority;
	private TypefaceTextView saveDraftView;
	private TypefaceTextView submitView;
	/**
	 * Request payload sent to the server; a non-null get_id() marks an edit of an existing task
	 * rather than a create.
	 */
	private InnerAssignmentTask assignmentTask;
	private ImageView dueDateNoView;
	private ImageView dueDateYesView;
	/**
	 * Flipped by both due-date images; starts false unless the loaded draft already has a due
	 * date.
	 */
	private boolean dueDateEnabled;
	/**
	 * Set by onDateSelected and cleared on every toggle, so re-enabling the due date forces a new
	 * pick.
	 */
	private Date dueDate;
	private ProgressDialog progressDialog;
	private String dueDateText;
	private int assignmentId;
	/**
	 * Locally stored draft row; stays null when the screen opens without an "id" extra or the
	 * query finds nothing.
	 */
	private TaskAssignment taskAssignment;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
	/**
	 * Set only after a successful edit, so btnBackClick hands the server id back to the caller.
	 */
	private boolean taskUpdated;
	/**
	 * Chooses the screen to return to after saving or creating: the draft list when true, the task
	 * menu otherwise.
	 */
	private boolean fromDraft;
	
	/**
	 * Merges the stored draft into the reusable request object. Each field is overwritten only
	 * when the draft has a value, so values already placed by submitOrSaveDraft survive when the
	 * draft lacks them. With a null draft the existing (or a fresh) request is returned unchanged.
	 */
	private InnerAssignmentTask buildAssignmentTask(TaskAssignment aTask) {
		if (assignmentTask == null) {
			assignmentTask = new InnerAssignmentTask();
		} 
		if (aTask != null) {
			assignmentTask.setName(aTask.getName());
			assignmentTask.setDescription(aTask.getDescription());
			assignmentTask.setAddress(aTask.getAddress());
			// Coordinates are copied only when both are non-zero; if either is 0 the request keeps
			// whatever location it already had.
			if(aTask.getLatitude()!=0 && aTask.getLongitude()!=0) {
				assignmentTask.setLatitude(aTask.getLatitude());
				assignmentTask.setLongitude(aTask.getLongitude());
			}
			if (aTask.getCat_id() != null) {
				assignmentTask.setCatId(aTask.getCat_id());
			}
			if (aTask.getSub_cat_id() != null) {
				assignmentTask.setSubCatId(aTask.getSub_cat_id());
			}
			if(aTask.getImageDetailString()!=null) {
				// The draft keeps its images as a text blob parsed by NetworkUtil.parseResponse; a
				// null parse result leaves the request's image list untouched.
				InnerAssignmentTask.TaskImageDetails details = NetworkUtil.parseResponse(aTask.getImageDetailString(), InnerAssignmentTask.TaskImageDetails.class);
				if(details!=null) {
					assignmentTask.setImageFiles(details.getImageFiles());
				}
			}
			if (aTask.getOfficerDetailString() != null) {
				InnerAssignmentTask.OfficerDetails officerDetails = NetworkUtil.parseResponse(aTask.getOfficerDetailString(), InnerAssignmentTask.OfficerDetails.class);
				if (officerDetails != null) {
					assignmentTask.setOfficerDetails(officerDetails);
					// Department ids are gathered only when at least one user is selected;
					// otherwise the department, user and id lists on the request are left as they
					// were.
					if(officerDetails.getSelectedUsers()!=null && officerDetails.getSelectedUsers().size()>0) {
						ArrayList<String> deptIdList = new ArrayList<String>();
						for(InnerUser user : officerDetails.getSelectedUsers()) {
							List<Department> list = null;
							// Users with a positive db id take their departments from
							// getDepartmentData, others from getDepartments.
							if(user.getDbId()>0) {
								list = user.getDepartmentData();
							} else {
								list = user.getDepartments();
							}
							if(list!=null) {
								for(Department dept : list) {
									// Use sub-department ids when present, otherwise the department id
									if(dept.getSubdepartments()!=null){
										for(SubDepartment subDept:dept.getSubdepartments()){
											// The contains check keeps ids unique across users;
											// two officers in the same sub-department add its id
											// once.
											if(!deptIdList.contains(subDept.getId()))
												deptIdList.add(subDept.getId());
										}
									} else {
										if(!deptIdList.contains(dept.getDepartmentId()))
											deptIdList.add(dept.getDepartmentId());
									}
								}
							}
						}
						assignmentTask.setDepartmentIds(deptIdList);
						assignmentTask.setAssignedUserInfos(officerDetails.getSelectedUsers());
						assignmentTask.setUserIds((ArrayList<String>)officerDetails.getSelectedIds());
					}
				}
			}
			if (aTask.getDueDate() != null) {
				assignmentTask.setDueDateObj(aTask.getDueDate());
			}
			// A priority code of 0 or a missing name counts as no priority, so the request keeps
			// its current one.
			if (aTask.getPriorityCode() != 0 && aTask.getPriorityName() != null) {
				assignmentTask.setPriorityCode(aTask.getPriorityCode());
				assignmentTask.setPriorityName(aTask.getPriorityName());
			}
			// Writes the request's due date back to the draft, so the draft ends up with the due
			// date the request carries.
			if (assignmentTask.getDueDateObj() != null) {
				aTask.setDueDate(assignmentTask.getDueDateObj());
			}
		} 

		// Passes the draft's last-saved timestamp along as the offline date.
		if (aTask != null && aTask.getDate() != null) {
			assignmentTask.setOfflineDate(aTask.getDate());
		}

		return assignmentTask;
	}

	/**
	 * Runs from onCreate after the draft query, because populateFromAssignment reads
	 * taskAssignment. The first stored priority is applied as a default, then any draft values
	 * override it.
	 */
	private void initViews() {
		this.assignmentTask = new InnerAssignmentTask();
		this.toolbar =(Toolbar)findViewById(R.id.toolbar);
		this.actionBarTitle = (TextView)findViewById(R.id.tvActionBarTitle);
		this.dateView = (TypefaceTextView)findViewById(R.id.tvDate);
		this.priorityView = (TypefaceTextView)findViewById(R.id.tvSelectPriority);
		this.saveDraftView = (TypefaceTextView)findViewById(R.id.tvSaveDraft);
		this.submitView = (TypefaceTextView)findViewById(R.id.tvSubmit);
		this.dueDateNoView = (ImageView)findViewById(R.id.ivDueDateNo);
		this.dueDateYesView = (ImageView)findViewById(R.id.ivDueDateYes);
		findViewById(R.id.tvSelectPriority).setOnClickListener(this);
		findViewById(R.id.tvDate).setOnClickListener(this);
		dueDateNoView.setOnClickListener(this);
		dueDateYesView.setOnClickListener(this);
		saveDraftView.setOnClickListener(this);
		submitView.setOnClickListener(this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		actionBarTitle.setText(R.string.add_task);

		try {
			// On SQLException, or when no priorities are stored, selectedPriority stays null and
			// the view keeps its layout text.
			List<IssuePriority> priorities = UMApp.getInstance().getDbHelper().getAll(IssuePriority.class);
			if(priorities!=null && priorities.size()>0) {
				this.selectedPriority = priorities.get(0);
				assignmentTask.setPriorityCode(selectedPriority.getCode());
				assignmentTask.setPriorityName(selectedPriority.getName());
				priorityView.setText(assignmentTask.getPriorityName());
				priorityView.setTextColor(getResources().getColor(R.color.blue_text));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(this.taskAssignment!=null) {
			populateFromAssignment();
		}
	}


	/**
	 * Returns true after showing a no-internet dialog; callers stop when it does.
	 */
	private boolean checkNoInternet() {
		if(!NetworkUtils.isNetworkAvailable()) {
			MessageDialog messageDlg = new MessageDialog(this);
			messageDlg.setMessageRes(R.string.msg_no_internet);
			messageDlg.show();
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rechecked on every resume, so the submit button hides while offline but saving a draft
		// stays possible.
		submitView.setVisibility(NetworkUtils.isNetworkAvailable() ? View.VISIBLE : View.GONE);
	}

	/**
	 * With no loaded draft, a new TaskAssignment is created holding only due date, priority and
	 * timestamp. The timestamp is reset to now on every save.
	 */
	private void saveDraftLocally() {
		DbHelper dbHelper = UMApp.getInstance().getDbHelper();
		if(this.taskAssignment==null) {
			this.taskAssignment = new TaskAssignment();
		}
		// When due date is switched off, the draft's due date has already been cleared in
		// submitOrSaveDraft.
		if(this.assignmentTask.getDueDateObj()!=null) {
			taskAssignment.setDueDate(assignmentTask.getDueDateObj());
		}
		taskAssignment.setPriorityCode(assignmentTask.getPriorityCode());
		taskAssignment.setPriorityName(assignmentTask.getPriorityName());
		Date now = new Date();
		taskAssignment.setDate(now);
		//Save assignment 
		try {
			dbHelper.saveOrUpdateEntity(taskAssignment);
		}
		catch(SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores due-date mode and priority from the draft. The priority is rebuilt as a new
	 * IssuePriority carrying only the code and name.
	 */
	private void populateFromAssignment() {
		if(this.taskAssignment!=null) {
			if(taskAssignment.getDueDate()!=null) {
				dueDateEnabled=true;
				dueDate=taskAssignment.getDueDate();
				dueDateText=dateFormat.format(dueDate);
				dateView.setText(dateFormat.format(dueDate));
				dateView.setTextColor(getResources().getColor(R.color.blue_text));
				dueDateYesView.setImageResource(R.drawable.btn_yes_act_small);
				dueDateNoView.setImageResource(R.drawable.btn_no_normal_small);
				// dueDateEnabled was just set true, so the date view is shown here.
				dateView.setVisibility(dueDateEnabled ? View.VISIBLE : View.GONE);
			}
			if(taskAssignment.getPriorityCode()!=0 && taskAssignment.getPriorityName()!=null) {
				this.selectedPriority = new IssuePriority();
				selectedPriority.setCode(taskAssignment.getPriorityCode());
				selectedPriority.setName(taskAssignment.getPriorityName());
				priorityView.setText(taskAssignment.getPriorityName());
				priorityView.setTextColor(getResources().getColor(R.color.blue_text));
			}
		}
	}
	
	/**
	 * Both the yes and no images call this, so either tap flips the state, whichever image was
	 * tapped. The picked date is dropped on every flip, and the label returns to the select-date
	 * prompt.
	 */
	private void toggleDueDate() {
		dueDateEnabled = !dueDateEnabled;
		if(dueDateEnabled) {
    		dueDateYesView.setImageResource(R.drawable.btn_yes_act_small);
    		dueDateNoView.setImageResource(R.drawable.btn_no_normal_small);
    	} else {
    		dueDateYesView.setImageResource(R.drawable.btn_yes_normal_small);
    		dueDateNoView.setImageResource(R.drawable.btn_no_act_small);
    	}
		this.dueDate = null;
		this.dueDateText = null;
		dateView.setText(getString(R.string.select_date));
		dateView.setTextColor(getResources().getColor(R.color.black));
		dateView.setVisibility(dueDateEnabled ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * The progress dialog cannot be cancelled, so the screen stays blocked until the listener
	 * dismisses it. The edit or create wording follows whether the request already has a server
	 * id.
	 */
	@SuppressWarnings("deprecation")
	public void submitTask() {
		if(checkNoInternet()) return;
		this.progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(assignmentTask.get_id()!=null ?  R.string.progress_updating_task_details : R.string.progress_create_task));
		progressDialog.show();
		final AssignmentSubmitTask task = new AssignmentSubmitTask(this,null);
		AssignmentSubmitTask.AssignmentRequest request = task.new AssignmentRequest();
		// Runs after submitOrSaveDraft has already synced the draft's due date and priority to the
		// request, so the merge cannot undo those choices.
		this.assignmentTask = buildAssignmentTask(taskAssignment);
		
		request.setAssignmentTask(assignmentTask);
		if(assignmentTask.get_id()!=null) {
			// The action string tells the server whether to update the existing task or make a new
			// one.
			request.setAction("edit_task");
		} else {
			request.setAction("create_task");
		}
		task.setRequest(request);
		task.setListener(new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean isError, boolean isInternetError) {
				if(progressDialog!=null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				SimpleResult res = task.getResult();
				if(progressDialog!=null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// On success the shared officer selection is cleared at once, before the
				// isFinishing check, so it resets even if no dialog is shown.
				if(res!=null && res.isSuccess()) {
					SelectedOfficer.resetStaticData();
					// Showing a dialog over an activity that is going away would fail, so each
					// branch checks isFinishing first.
					if(isFinishing()) return;
					final MessageDialog dialog = new MessageDialog(AssignmentAdvanceDetailsActivity.this);
					dialog.setTitleText(getString(R.string.app_name));
					dialog.setMessageRes((assignmentTask!=null && assignmentTask.get_id()!=null) ?  R.string.task_updated :  R.string.task_created);
					dialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// A non-zero id means the draft was stored, so it is removed once the
							// server has the task.
							if(taskAssignment!=null && taskAssignment.getId()!=0) {
								try {
									UMApp.getInstance().getDbHelper().deleteById2(TaskAssignment.class, taskAssignment.getId());
								}
								catch(SQLException e) {
									e.printStackTrace();
								}
							}
							// Edits return to the caller with the id; creates open a fresh screen
							// instead.
							if(assignmentTask!=null && assignmentTask.get_id()!=null) {
								taskUpdated = true;
								btnBackClick(null);
							} else {
								SelectedOfficer.resetStaticData();
								Intent intent = null;
								if(fromDraft) {
									intent = new Intent(AssignmentAdvanceDetailsActivity.this, ViewDraftTaskActivity.class);
								} else {
									intent = new Intent(AssignmentAdvanceDetailsActivity.this, TaskAssignmentMenuActivity.class);
								}
								// CLEAR_TOP drops the activities above the target when it is
								// already in the back stack.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						}
					});
					dialog.show();
				} else if(res!=null && res.getError()!=null && res.getError().getCode() == 104) {
					// The error message carries the URL to open in the browser
					String updateUrl = res.getError().getMessage();
					if(!updateUrl.startsWith("http://") && !updateUrl.startsWith("https://")) {
						updateUrl = "http://"+updateUrl;
					}
					Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
					startActivity(browser);
				}  else if(res!=null && res.getError()!=null && res.getError().getCode() == 404) {
					// Shows the server's message with a re-enter button that only closes the
					// dialog, leaving the user on this screen to change the input.
					if(isFinishing()) return;
					final MessageDialog dialog = new MessageDialog(AssignmentAdvanceDetailsActivity.this);
					dialog.setTitle(R.string.app_name);
					dialog.setMessageText(res.getError().getMessage());
					dialog.setButtonText(R.string.re_enter);
					dialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();

				} else if(res!=null && res.getError()!=null && res.getError().getCode() == 406) {
					if(isFinishing()) return;
					final MessageDialog dialog = new MessageDialog(AssignmentAdvanceDetailsActivity.this);
					dialog.setTitle(R.string.app_name);
					dialog.setMessageText(res.getError().getMessage());
					dialog.setButtonText(R.string.ok);
					dialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// A login type of 6 or more goes to HomeActivity; lower values go to
							// the field app home screen.
							if(UMApp.getInstance().getPreferences().getLoginType() >= 6) {
								Intent intent = new Intent(AssignmentAdvanceDetailsActivity.this, HomeActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							} else {
								Intent intent = new Intent(AssignmentAdvanceDetailsActivity.this, FieldAppHomeScreenActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
							finish();
						}
					});
					dialog.show();

				} else if(res!=null && res.getError()!=null && res.getError().getCode() == 302) {
					if(isFinishing()) return;
					final MessageDialog dialog = new MessageDialog(AssignmentAdvanceDetailsActivity.this);
					dialog.setMessageText(res.getError().getMessage());
					dialog.setTitleText(getString(R.string.app_name));
					dialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Clears the logged-in flag before going back to the start screen.
							UMApp.getInstance().getPreferences().setLoggedIn(false);
							Intent intent = new Intent(AssignmentAdvanceDetailsActivity.this, StartActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					});
					dialog.show();

				} else if(res!=null && res.getError()!=null && res.getError().getCode() == 409) {
					// The phone-verified flag is cleared before the isFinishing check, so it is
					// reset even when no dialog appears.
					UMApp.getInstance().getPreferences().setPhoneVerified(false);
					if(isFinishing()) return;
					final MessageDialog dialog = new MessageDialog(AssignmentAdvanceDetailsActivity.this);
					dialog.setMessageText(res.getError().getMessage());
					dialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							Intent intent = new Intent(AssignmentAdvanceDetailsActivity.this , FieldAppHomeScreenActivity.class);
							// This extra tells the home screen that phone verification is needed.
							intent.putExtra("is_phone_verification_required", true);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					});
					dialog.show();
				} else if(res!=null && res.getError()!=null) {
					// Any other error code shows the server's message and stays on this screen.
					if(isFinishing()) return;
					final MessageDialog dialog = new MessageDialog(AssignmentAdvanceDetailsActivity.this);
					dialog.setMessageText(res.getError().getMessage());	
					dialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();

				}
				
				else {
					// Reached when there is no result at all, or a result that is neither a
					// success nor carries an error.
					if(isFinishing()) return;
					final MessageDialog dialog = new MessageDialog(AssignmentAdvanceDetailsActivity.this);
					dialog.setTitleText(getString(R.string.app_name));
					dialog.setMessageRes((assignmentTask!=null && assignmentTask.get_id()!=null) ?  R.string.error_update_task_details :  R.string.error_create_task);
					dialog.show();
				}
			}
		});
		// From Honeycomb on, executeOnExecutor with the thread pool lets this task run in parallel
		// with other AsyncTasks instead of waiting on the serial default executor.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute();
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public void selectPriority() {
		startPrioritySelection(selectedPriority);
	}

	/**
	 * Request code 94 is the one onActivityResult matches; the current priority is passed in so
	 * the picker can preselect it.
	 */
	public void startPrioritySelection(IssuePriority selectedPrior) {
		Intent priorityIntent = new Intent(this, SelectPriorityActivity.class);
		priorityIntent.putExtra("issue_priority", selectedPrior);
		startActivityForResult(priorityIntent, 94);
	}

	/**
	 * Updates only selectedPriority and the label; a null or nameless priority resets the label to
	 * the prompt.
	 */
	public void handlePriorityResult(Intent data) {
		if(data!=null && data.hasExtra("issue_priority")) {
			selectedPriority =(IssuePriority)data.getExtras().getSerializable("issue_priority");
			if(selectedPriority!=null && selectedPriority.getName()!=null) {
				priorityView.setText(selectedPriority.getName());
				priorityView.setTextColor(getResources().getColor(R.color.blue_text));
			} else {
				priorityView.setText(R.string.select_priority);
				priorityView.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	/**
	 * Refuses to go on while the due date is switched on but no date has been picked. When
	 * selectedPriority is null the request keeps its earlier priority code and name.
	 */
	public void submitOrSaveDraft(boolean isDraft) {
		if(dueDateEnabled && dueDate == null) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessageRes(R.string.alert_select_task_due_date);
			dialog.show();
			return;
		}
		if(assignmentTask==null) {
			this.assignmentTask = new InnerAssignmentTask();
		}
		// A switched-off due date clears the request's due date even if a date was picked earlier.
		this.assignmentTask.setDueDateObj(dueDateEnabled ? dueDate : null);
		if(selectedPriority!=null) {
			assignmentTask.setPriorityCode(selectedPriority.getCode());
			assignmentTask.setPriorityName(selectedPriority.getName());
		}
		if(taskAssignment!=null) {
			// Pushes the same values into the loaded draft, so the later merge in
			// buildAssignmentTask and the draft save both see the user's choices.
			taskAssignment.setDueDate(assignmentTask.getDueDateObj());
			taskAssignment.setPriorityCode(assignmentTask.getPriorityCode());
			taskAssignment.setPriorityName(assignmentTask.getPriorityName());
		}
		if(isDraft) {
			saveDraftLocally();
			SelectedOfficer.resetStaticData();
			final MessageDialog dialog = new MessageDialog(this);
			// The draft is already written when this message appears; pressing OK only navigates
			// away.
			dialog.setMessageText("Task details saved as Draft.");
			dialog.setOkClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
					Intent intent = null;
					if(fromDraft) {
						intent = new Intent(AssignmentAdvanceDetailsActivity.this, ViewDraftTaskActivity.class);
					} else {
						intent = new Intent(AssignmentAdvanceDetailsActivity.this, TaskAssignmentMenuActivity.class);
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			});
			dialog.show();

		} else {
			submitTask();
		}
	}

	/**
	 * Uses the platform fragment manager; the chosen date comes back through onDateSelected.
	 */
	public void showDatePicker() {
		DatePickerFragment dateFragment = new DatePickerFragment();
		dateFragment.show(getFragmentManager(),"datePicker");
	}

	/**
	 * Sets RESULT_OK with the server id only after a successful edit; otherwise it just finishes
	 * with no result.
	 */
	public void btnBackClick(View view) {
		if(taskUpdated && assignmentTask!=null && assignmentTask.get_id()!=null) {
			Intent data = new Intent();
			data.putExtra("id", assignmentTask.get_id());
			setResult(Activity.RESULT_OK,data);
		}
		finish();
	}

	@Override
	public void onDateSelected(String date, String month, int year) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);
		cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date));
		dueDate = cal.getTime();
		String dateText = "";
		if(Integer.parseInt(date) < 10)
			dateText += "0" + Integer.parseInt(date);
		else
			dateText += Integer.parseInt(date);
		if(Integer.parseInt(month) < 10)
			dateText += "-0" + Integer.parseInt(month);
		else 
			dateText += "-" + Integer.parseInt(month);
		dateText += "-" + year;
		dueDateText = dateText;
		dateView.setText(dateText);
		dateView.setTextColor(getResources().getColor(R.color.blue_text));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any return that carries data for request 94 is applied.
		if(data!=null) {
			if(requestCode == 94)	 {
				handlePriorityResult(data);
			} 
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Both due-date images map to the same toggle, and draft and submit share
		// submitOrSaveDraft, differing only in its flag.
		switch (v.getId()) {
		case R.id.tvSelectPriority:
			selectPriority();
			break;
		case R.id.tvDate: 
			showDatePicker();
			break;
		case R.id.tvSaveDraft:
			submitOrSaveDraft(true);
			break;
		case R.id.tvSubmit:
			submitOrSaveDraft(false);
			break;
		case R.id.ivDueDateNo:
			toggleDueDate();
			break;
		case R.id.ivDueDateYes:
			toggleDueDate();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assignment_advance_detail);
		Bundle bundle = getIntent().getExtras();
		// The draft is loaded here because initViews needs it; a failed query leaves
		// taskAssignment null, so the screen behaves as a new task.
		if(bundle!=null && bundle.containsKey("id")) {
			assignmentId = bundle.getInt("id");
			try {
				taskAssignment = UMApp.getInstance().getDbHelper().getDao(TaskAssignment.class).queryBuilder().where().eq("id", assignmentId).queryForFirst();
			}
			catch(SQLException e) {
				e.printStackTrace();
			}
		}
		if(bundle!=null && bundle.containsKey("from_draft")) {
			fromDraft = bundle.getBoolean("from_draft");
		}
		initViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow behaves like back; true is returned for every item, whether or
		// not it was handled.
		if(item.getItemId()==android.R.id.home) {
			this.onBackPressed();
		}
		return true;
	}


}
