/*
 * Shows a list of InnerMenu entries as home-screen tiles and turns a tap on a tile into
 * navigation. onCreateViewHolder inflates item_menu_home, and MenuViewHolder looks up the row
 * container, the label and the draft badge. onBindViewHolder fills the badge, then bindMenuItem
 * sets the row's visibility and label and stores the menu name as the label's tag. The click
 * handler matches that tag against fixed strings and either starts a screen with a "title" extra
 * or passes the item to OnMenuClickListener. draftCount is the one piece of mutable state shared
 * by the badge, the visibility rule and every bind.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.activity.BirthRegistrationMenuActivity;
import com.fendevel.smartcity311.activity.BoringMachineRegistrationMenuActivity;
import com.fendevel.smartcity311.activity.BoringRegistrationMenuActivity;
import com.fendevel.smartcity311.activity.CompostPitMenuActivity;
import com.fendevel.smartcity311.activity.DeathRegistrationMenuActivity;
import com.fendevel.smartcity311.activity.DigitalToiletMenuActivity;
import com.fendevel.smartcity311.activity.DogSterlilizationMenuActivity;
import com.fendevel.smartcity311.activity.DoorToDoorPensionMenuActivity;
import com.fendevel.smartcity311.activity.FieldInspectionMenuJodhpurActivity;
import com.fendevel.smartcity311.activity.GPSMonitoringMenuActivity;
import com.fendevel.smartcity311.activity.KnowYourWardActivity;
import com.fendevel.smartcity311.activity.MarkLeaveMenuActivity;
import com.fendevel.smartcity311.activity.PlasticWasteMenuActivity;
import com.fendevel.smartcity311.activity.SubmitIssueActiviy;
import com.fendevel.smartcity311.activity.SwachtaSurveyMenuActivity;
import com.fendevel.smartcity311.activity.VBDInspectionMenuActivity;
import com.fendevel.smartcity311.activity.dogStarilizationAMC.DogSterlilizationMenuAMCActivity;
import com.fendevel.smartcity311.fieldapp.Covid19MenuActivity;
import com.fendevel.smartcity311.fieldapp.Covid19ReportMenuActivity;
import com.fendevel.smartcity311.fieldapp.DashboardActivity;
import com.fendevel.smartcity311.fieldapp.FeedbackListActivity;
import com.fendevel.smartcity311.fieldapp.GPSAttendanceMenuActivity;
import com.fendevel.smartcity311.fieldapp.HawkInspectionMenuActivity;
import com.fendevel.smartcity311.fieldapp.NotificationsActivity;
import com.fendevel.smartcity311.fieldapp.ProjectTrackingMenuActivity;
import com.fendevel.smartcity311.fieldapp.RCFMenuActivity;
import com.fendevel.smartcity311.fieldapp.allaren.AllaRenMenuActivity;
import com.fendevel.smartcity311.fieldapp.cndcRegistration.CncdMenuActivity;
import com.fendevel.smartcity311.fieldapp.datacapturing.DataCapturingMenuActivity;
import com.fendevel.smartcity311.fieldapp.dustbininspection.InspectionMenuActivity;
import com.fendevel.smartcity311.fieldapp.filetracking.FileTrackingMenuActivity;
import com.fendevel.smartcity311.fieldapp.manholeInspection.ManholeInspectionMenuActivity;
import com.fendevel.smartcity311.fieldapp.mchallan.activity.MChallanMenuActivity;
import com.fendevel.smartcity311.fieldapp.mechanicalRoadSweeper.MechanicalRoadSweeperMenuActivity;
import com.fendevel.smartcity311.fieldapp.moment.MomentMenuActivity;
import com.fendevel.smartcity311.fieldapp.sendnotification.NotificationSelectedOfficerActivity;
import com.fendevel.smartcity311.fieldapp.stp_wds.activity.StpWdsMenuActivity;
import com.fendevel.smartcity311.fieldapp.taskassignment.TaskAssignmentMenuActivity;
import com.fendevel.smartcity311.fieldapp.toiletinspection.activity.ToiletInspectionMenuActivity;
import com.fendevel.smartcity311.fieldapp.yojana.YojanaListActivity;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.List;

public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuAdapter.MenuViewHolder> {
    /**
     * Used to start every screen opened from the click handler; the intents are built without
     * extra flags.
     */
    public Context context;
    /**
     * Read on each bind, both for the badge text and to decide whether a hidden "draft" row is
     * shown; at the default 0 such a row stays GONE and a visible one shows "0".
     */
    public  int draftCount = 0;
    /**
     * Holds the caller's list reference, not a copy; sizes and click lookups read it live, so
     * later changes to that list show up here.
     */
    private List<InnerMenu> menus;
    /**
     * May be null; the five tags routed to it then do nothing when tapped.
     */
    private OnMenuClickListener listener  ;
    /**
     * Only stores the three references; nothing is bound until the RecyclerView asks for holders.
     */
    public HomeMenuAdapter(Context mContext, List<InnerMenu> mMenus, OnMenuClickListener listener) {
        this.context = mContext;
        this.menus = mMenus;
        this.listener = listener;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // while leaving the attach step to it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_home, parent, false);
        return new MenuViewHolder(view);
    }

    /**
     * Only overwrites the field; rows bound earlier keep their old badge text and visibility until
     * they are bound again.
     */
    public void setDraftCount(int mcount)
    {
        draftCount = mcount;
    }

    // A hidden "draft" menu is still shown while there are drafts
    private void bindMenuItem(LinearLayout llMenu, TextView tfMenu, InnerMenu menu) {
        // isVisible() is an int flag where only 1 means shown; any other value falls to the hidden
        // branch, e.g. 0 or 2 both hide the row unless it is the draft row.
        if (menu.isVisible() == 1) {
            llMenu.setVisibility(View.VISIBLE);
            tfMenu.setText(menu.getNavName());
        } else {
            // getName() must be non-null here, since equals is called on it; onBindViewHolder has
            // already called it for the same item.
            if (menu.getName().equals("draft") )
            {
                // Example: a hidden draft item with draftCount 2 is shown with its nav name, and
                // with draftCount 0 it is removed with GONE.
                if(draftCount!=0)
                {
                    llMenu.setVisibility(View.VISIBLE);
                    tfMenu.setText(menu.getNavName());
                }
                else{
                    llMenu.setVisibility(View.GONE);
                }
            }
            else{
                llMenu.setVisibility(View.GONE);
            }
        }
        // The tag is set whatever the visibility, and it is the only key the click handler routes
        // on, so the menu name decides which screen a tap opens.
        tfMenu.setTag(menu.getName());
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // Keeps this holder out of the recycling pool, so a row scrolled away is not reused for
        // another position; the position and holder captured by the click listener below therefore
        // stay tied to this one row.
        holder.setIsRecyclable(false);

        // The badge depends only on the name being "draft", not on visibility; a visible draft row
        // shows the count even when it is 0.
        if(menus.get(position).getName().equals("draft"))
        {
            holder.txtDraftCount.setVisibility(View.VISIBLE);
            // Concatenation with "" turns the int into text, e.g. draftCount 5 shows "5".
            holder.txtDraftCount.setText(draftCount+"");
        }else{
            holder.txtDraftCount.setVisibility(View.GONE);
        }

        // Runs after the badge step; for a draft row with draftCount 0 and visibility not 1, the
        // whole row is then hidden, badge included.
        bindMenuItem(holder.llMenu,holder.tfMenu,menus.get(position));

        // A new listener is attached on each bind, and it replaces any earlier one on the same
        // container.
        holder.llMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looked up at tap time with the position captured at bind time, so the item comes
                // from the list as it is when tapped.
                InnerMenu item = menus.get(position);
                // Logs each tapped tag at error level before routing.
                Log.e("menuOnClick==>", "" + holder.tfMenu.getTag().toString());
                // Branches are tried in order and the first equal tag wins; a tag that matches
                // none does nothing. Five tags are handed to the listener with the item and the
                // tag string: field_inspection_reports, supervisor_gps_attendance, draft, Water
                // Chlorine Test and night_round_parent.
                if (holder.tfMenu.getTag().toString().equals("field_inspection_reports")) {
                    if (listener != null) {
                        listener.onMenuItemClick(item, holder.tfMenu.getTag().toString());
                    }
                } else if (holder.tfMenu.getTag().toString().equals("gps_attendance")) {
                    // Most branches follow this pattern: one target screen, with the label text
                    // trimmed of surrounding whitespace as the "title" extra.
                    Intent intent = new Intent(context, GPSAttendanceMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().toString().equals("covid_19 _field_attendance")) {
                    // The matched tag contains a space before _field_attendance, so the menu name
                    // must carry that exact spelling to reach this screen.
                    Intent intent = new Intent(context, Covid19MenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().toString().equals("covid_reports")) {
                    Intent intent = new Intent(context, Covid19ReportMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().toString().equals("road_checking")) {
                    Intent intent = new Intent(context, RCFMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().toString().equals("project_tracking")) {
                    Intent intent = new Intent(context, ProjectTrackingMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().toString().equals("hawker_inspection")) {
                    Intent intent = new Intent(context, HawkInspectionMenuActivity.class);
                    // The title here is the label text without trimming, unlike most branches.
                    intent.putExtra("title", holder.tfMenu.getText().toString());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().toString().equals("water_scada")) {
                    // Three tags open the same screen, and the "menuType" extra tells them apart:
                    // water_scada and citizen_issues_employee pass their own tag, while
                    // citizen_issues passes none.
                    Intent intent = new Intent(context, AllaRenMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    intent.putExtra("menuType", "water_scada");
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().toString().equals("citizen_issues")) {
                    Intent intent = new Intent(context, AllaRenMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().toString().equals("citizen_issues_employee")) {
                    Intent intent = new Intent(context, AllaRenMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    intent.putExtra("menuType", "citizen_issues_employee");
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().toString().equals("dashboard")) {
                    Intent intent = new Intent(context, DashboardActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().toString().equals("govt_schemes")) {
                    Intent intent = new Intent(context, YojanaListActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().toString().equals("notifications")) {
                    Intent intent = new Intent(context, NotificationsActivity.class);
                    // Untrimmed label text is used as the title here too.
                    intent.putExtra("title", holder.tfMenu.getText().toString());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().toString().equals("smartcity_suggestions")) {
                    Intent intent = new Intent(context, FeedbackListActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().toString().equals("task_assignment")) {
                    Intent intent = new Intent(context, TaskAssignmentMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().toString().equals("mchallan")) {
                    Intent intent = new Intent(context, MChallanMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().toString().equals("toilet_inspection")) {
                    Intent intent = new Intent(context, ToiletInspectionMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().toString().equals("vbd_inspection")) {
                    Intent intent = new Intent(context, VBDInspectionMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().toString().equals("manhole_inspection")) {
                    Intent intent = new Intent(context, ManholeInspectionMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().toString().equals("dustbin_inspection")) {
                    // The inspection screen serves many tags; "type_of_inspection" carries the tag
                    // itself so that one screen can tell them apart. The same pattern is used for
                    // parking_inspection_report, road_Inspection, gvp_inspection,
                    // land_request_information, legel_illegal_information, dbc_Inspections,
                    // vbd_tracker and property_request.
                    Intent intent = new Intent(context, InspectionMenuActivity.class);
                    intent.putExtra("type_of_inspection", holder.tfMenu.getTag().toString());
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().toString().equals("parking_inspection_report")) {
                    Intent intent = new Intent(context, InspectionMenuActivity.class);
                    intent.putExtra("type_of_inspection", holder.tfMenu.getTag().toString());
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().toString().equals("road_Inspection") || holder.tfMenu.getTag().toString().equals("road_Inspection")) {
                    Intent intent = new Intent(context, InspectionMenuActivity.class);
                    intent.putExtra("type_of_inspection", holder.tfMenu.getTag().toString());
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().equals("Data Capturing")) {
                    // From this branch on, the tag is compared with Object.equals rather than
                    // through toString(); the result is the same as long as the stored menu name
                    // is a String.
                    Intent intent = new Intent(context, DataCapturingMenuActivity.class);
                    // Title is passed untrimmed, and the matched tag contains spaces and capitals,
                    // so the menu name must be exactly "Data Capturing".
                    intent.putExtra("title", holder.tfMenu.getText().toString());
                    context.startActivity(intent);

                } else if (holder.tfMenu.getTag().equals("file_tracking")) {
                    Intent intent = new Intent(context, FileTrackingMenuActivity.class);
                    // Untrimmed label text is used as the title.
                    intent.putExtra("title", holder.tfMenu.getText().toString());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().equals("send_notification")) {
                    Intent intent = new Intent(context, NotificationSelectedOfficerActivity.class);
                    // Untrimmed label text is used as the title.
                    intent.putExtra("title", holder.tfMenu.getText().toString());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().equals("gvp_inspection")) {
                    Intent intent = new Intent(context, InspectionMenuActivity.class);
                    intent.putExtra("type_of_inspection", holder.tfMenu.getTag().toString());
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().equals("land_request_information")) {
                    Intent intent = new Intent(context, InspectionMenuActivity.class);
                    intent.putExtra("type_of_inspection", holder.tfMenu.getTag().toString());
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().equals("supervisor_gps_attendance")) {
                    ////Supervisor GPS Attendance
                    if (listener != null) {
                        // Supervisor attendance is handled by the listener rather than a screen
                        // started here, so its behaviour depends on whoever supplied the listener.
                        listener.onMenuItemClick(item, holder.tfMenu.getTag().toString());
                    }

                } else if (holder.tfMenu.getTag().equals("encroachment_request")) {
                    Intent intent = new Intent(context, SubmitIssueActiviy.class);
                    // This screen gets the menu name under "menuName" and no "title" extra, unlike
                    // the other branches.
                    intent.putExtra("menuName", item.getName());
                    context.startActivity(intent);

                } else if (holder.tfMenu.getTag().equals("legel_illegal_information")) {
                    Intent intent = new Intent(context, InspectionMenuActivity.class);
                    intent.putExtra("type_of_inspection", holder.tfMenu.getTag().toString());
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);

                } else if (holder.tfMenu.getTag().equals("dbc_Inspections")) {
                    Intent intent = new Intent(context, InspectionMenuActivity.class);
                    intent.putExtra("type_of_inspection", holder.tfMenu.getTag().toString());
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().equals("vbd_tracker")) {
                    Intent intent = new Intent(context, InspectionMenuActivity.class);
                    intent.putExtra("type_of_inspection", holder.tfMenu.getTag().toString());
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                } else if (holder.tfMenu.getTag().equals("know_your_ward") ) {
                    Intent intent = new Intent(context, KnowYourWardActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                }
                else if (holder.tfMenu.getTag().equals("dog_sterlilization")) {
                    // This tag and dog_sterilization further down differ only by one letter and
                    // open different screens, so the exact spelling in the menu name picks which
                    // one.
                    Intent intent = new Intent(context, DogSterlilizationMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                }
                else if (holder.tfMenu.getTag().equals("door_to_door_pension")) {
                    Intent intent = new Intent(context, DoorToDoorPensionMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                }
                else if (holder.tfMenu.getTag().equals("gps_base_monitering")) {
                    Intent intent = new Intent(context, GPSMonitoringMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                }
                else if (holder.tfMenu.getTag().equals("digital_toilet_monitoring")) {
                    Intent intent = new Intent(context, DigitalToiletMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                }
                else if (holder.tfMenu.getTag().equals("composit_bit_collection_report")) {
                    Intent intent = new Intent(context, CompostPitMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    // The report type is passed as a String, not an int: "1" for this tag and "2"
                    // for compost_pit_disposal_report, which share one screen.
                    intent.putExtra("report_type", "1");
                    context.startActivity(intent);
                }
                else if (holder.tfMenu.getTag().equals("compost_pit_disposal_report")) {
                    Intent intent = new Intent(context, CompostPitMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    intent.putExtra("report_type", "2");
                    context.startActivity(intent);
                }
                else if (holder.tfMenu.getTag().equals("recycle_plastics")) {
                // The label text is the title, as in the other single-screen branches.
                Intent intent = new Intent(context, PlasticWasteMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                }
                else if (holder.tfMenu.getTag().equals("mark_leave")) {
                Intent intent = new Intent(context, MarkLeaveMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                }
                else if (holder.tfMenu.getTag().equals("field_inspection_reports_jodhpur")) {
                Intent intent = new Intent(context, FieldInspectionMenuJodhpurActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                }
                else if (holder.tfMenu.getTag().equals("moment_register")) {
                Intent intent = new Intent(context, MomentMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                }
                else if (holder.tfMenu.getTag().equals("property_request")) {
                    Intent intent = new Intent(context, InspectionMenuActivity.class);
                    intent.putExtra("type_of_inspection", holder.tfMenu.getTag().toString());
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                }
                else if (holder.tfMenu.getTag().equals("draft")) {
                    // Tapping the draft row goes to the listener; the row is only reachable when
                    // visible, or when hidden with a non-zero draftCount.
                    if (listener != null) {
                        listener.onMenuItemClick(item, holder.tfMenu.getTag().toString());
                    }
                }
                else if (holder.tfMenu.getTag().equals("swachhta_ranking_survey")) {
                    Intent intent = new Intent(context, SwachtaSurveyMenuActivity.class);
                    // The title extra here is the tag string itself, not the label text.
                    intent.putExtra("title", holder.tfMenu.getTag().toString());
                    context.startActivity(intent);
                }
                else if (holder.tfMenu.getTag().equals("boring_machine_registration")) {
                    // The tag boring_machine_registration opens BoringRegistrationMenuActivity,
                    // and boring_Driling_registration below opens
                    // BoringMachineRegistrationMenuActivity.
                    Intent intent = new Intent(context, BoringRegistrationMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                }

                else if (holder.tfMenu.getTag().equals("boring_Driling_registration")) {
                    Intent intent = new Intent(context, BoringMachineRegistrationMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                }
                else if (holder.tfMenu.getTag().equals("birth_certificates")) {
                    Intent intent = new Intent(context, BirthRegistrationMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                }
                else if (holder.tfMenu.getTag().equals("death_certificate")) {
                    Intent intent = new Intent(context, DeathRegistrationMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                }
                else if (holder.tfMenu.getTag().equals("stp_wds")) {
                    Intent intent = new Intent(context, StpWdsMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                }
                else if (holder.tfMenu.getTag().equals("Water Chlorine Test")) {
                    // Matched by exact tag with spaces and capitals, then handed to the listener.
                    if (listener != null) {
                        listener.onMenuItemClick(item, holder.tfMenu.getTag().toString());
                    }
                }

                else if (holder.tfMenu.getTag().equals("mechnical_sweeper")) {
                    Intent intent = new Intent(context, MechanicalRoadSweeperMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                }
                else if (holder.tfMenu.getTag().equals("cncd_reg")) {
                    Intent intent = new Intent(context, CncdMenuActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                }
                else if (holder.tfMenu.getTag().equals("night_round_parent")) {
                    // Handled by the listener; nothing is started here for this tag.
                    if (listener != null) {
                        listener.onMenuItemClick(item, holder.tfMenu.getTag().toString());
                    }
                }
                else if (holder.tfMenu.getTag().equals("dog_sterilization")) {
                    // Reached only by the spelling dog_sterilization; dog_sterlilization was
                    // matched earlier and opens a different screen.
                    Intent intent = new Intent(context, DogSterlilizationMenuAMCActivity.class);
                    intent.putExtra("title", holder.tfMenu.getText().toString().trim());
                    context.startActivity(intent);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Counts every entry, hidden ones included; hiding only sets the inner container to GONE
        // and does not drop the item from the adapter.
        return menus.size();
    }

    /**
     * Inner, non-static holder; the three views are looked up once per holder, and with recycling
     * off that means once per bound row.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llMenu;
        private TypefaceTextView tfMenu;
        private TypefaceTextView txtDraftCount;
        public MenuViewHolder(View view) {
            super(view);
            llMenu = view.findViewById(R.id.llMenu);
            // The label view carries the routing tag as well as the visible text.
            tfMenu = view.findViewById(R.id.textMenuName);
            // The badge view is shown only for rows named "draft".
            txtDraftCount = view.findViewById(R.id.tfDraftCount);

        }
    }

    /**
     * Gets the tapped item together with its tag, which equals the item's name as set during bind.
     */
    public interface OnMenuClickListener {
        void onMenuItemClick(InnerMenu item, String tag);
    }
}
