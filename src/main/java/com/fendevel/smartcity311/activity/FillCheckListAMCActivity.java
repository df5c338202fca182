/*
 * Lets the user answer a checklist for one inspection area and returns the answers to the caller.
 * onCreate reads the area name and one or two category objects from the intent and sets up the
 * toolbar. setupChecklist then loads Checklist rows from the local database, filtered by area and
 * by category code. For one city id and the "Toilet Feedback" area, pickRandomChecklists shows
 * only two randomly drawn entries, held in selectedItems; otherwise all of checklistItems is
 * shown. onAnswerChanged writes into whichever list is shown, and the done menu action runs
 * onDoneClick, which validates the answers and returns the list through setResult.
 */
package com.fendevel.smartcity311.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.CheckListCategories;
import com.fendevel.smartcity311.model.Checklist;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.dialog.MessageDialog;
import app.adapter2.ChecklistAdapter;

public class FillCheckListAMCActivity extends AppCompatActivity implements ChecklistAdapter.AnswerListener {
   private RecyclerView checklistView;
   private Toolbar toolbar;
   private TextView titleView;
   private ChecklistAdapter checklistAdapter;
   private String inspectionAreaName = "";
   /**
    * All rows loaded for the area; the 102 number checks in onDoneClick always read this list by
    * position.
    */
   private List<Checklist> checklistItems = new ArrayList();
   /**
    * Non-empty only on the random path; its size decides which list onAnswerChanged and
    * onDoneClick work on.
    */
   private List<Checklist> selectedItems=new ArrayList<>();
   /**
    * Its code filters rows in setupChecklist; code 102 also turns on the number checks in
    * onDoneClick.
    */
   private CheckListCategories monitoringType;
   private CheckListCategories typeCategory;
   /**
    * Created in onCreate before setupChecklist, because pickRandomChecklists draws from it.
    */
   private Random random;

   /**
    * The view argument is not read; the done menu item calls this with null. The first entry with
    * an empty answer shows the alert and stops.
    */
   private void onDoneClick( View view) {
      int count;
      if (selectedItems.size()>0) {
         count = this.selectedItems.size();
         for(int i = 0; i < count; ++i) {
            if (((Checklist)this.selectedItems.get(i)).getFinalanswer().isEmpty()) {
               this.showAlert(UMApp.getInstance().getString(R.string.alert_submit_swachhfeedback));
               return;
            }
         }
      }
      else {
         count = this.checklistItems.size();
         for (int i = 0; i < count; ++i) {
            if (checklistItems.get(i).getFinalanswer().isEmpty()) {
               showAlert(UMApp.getInstance().getString(R.string.alert_submit_swachhfeedback));
               return;
            }
         }
      }
      // For monitoring code 102, answers are compared as integers by position: entry 0 against
      // entries 2 and 3, entry 1 against entry 4. For example, "4" at 0 with "5" at 2 shows the
      // alert. Answers that are not numbers get the unanswered alert, and fewer than five entries
      // make get throw.
      try {
      if(monitoringType != null && monitoringType.getCode() == 102 && Integer.parseInt(checklistItems.get(0).getFinalanswer())<Integer.parseInt(checklistItems.get(2).getFinalanswer())){
         this.showAlert("Intact toilet seats should be less than total no of toilet seats.");
         return;
      }
      if(monitoringType != null && monitoringType.getCode() == 102 && Integer.parseInt(checklistItems.get(0).getFinalanswer())<Integer.parseInt(checklistItems.get(3).getFinalanswer())){
         this.showAlert("Functional taps should be less than total no of toilet seats .");
         return;
      }
      if(monitoringType != null && monitoringType.getCode() == 102 && Integer.parseInt(checklistItems.get(1).getFinalanswer())<Integer.parseInt(checklistItems.get(4).getFinalanswer())){
         this.showAlert("Functional Urinals should be less than total no of urinal seats.");
         return;
      }
      } catch (NumberFormatException e) {
         showAlert(UMApp.getInstance().getString(R.string.alert_submit_swachhfeedback));
         return;
      }

      // Reaching here means every shown entry has an answer, so "extra_is_all_selected" is always
      // true. The cast picks the Serializable overload of putExtra.
      Intent intent = new Intent();
      intent.putExtra("extra_is_all_selected", true);
      if(selectedItems.size()>0){
         intent.putExtra("extra_data", (ArrayList)selectedItems);
      }
      else {
         intent.putExtra("extra_data", (ArrayList)checklistItems);
      }
      this.setResult(RESULT_OK, intent);
      this.finish();
   }

   // Picks two checklist entries with different server ids at random
   private void pickRandomChecklists(List<Checklist> checklistItems){
        // With two or fewer entries all of them are used. Each entry is drawn at most once, so
        // fewer than two entries are chosen only when their server ids match.
        if(checklistItems.size()>2){
               List<Checklist> pool = new ArrayList<>(checklistItems);
               for(int i=0;i<checklistItems.size();i++){
                  // For example, with four entries whose ids are A, B, A, C: drawing A adds it,
                  // drawing the second A is skipped, and drawing B adds it and ends the loop at
                  // two.
                  if(selectedItems.size()==2){
                     break;
                  }
                  // The index ranges over the entries not yet drawn, and the drawn entry is removed.
                  int randomVal=random.nextInt(pool.size());
                  Checklist drawn = pool.remove(randomVal);
                  if (selectedItems.size()>0){
                     for(int j=0;j<selectedItems.size();j++){
                        if(!selectedItems.get(j).getServerId().equals(drawn.getServerId())){
                           selectedItems.add(drawn);
                        }
                        if(selectedItems.size()==2){
                           break;
                        }
                     }
                  }
                  else {
                     selectedItems.add(drawn);
                  }
               }
        }
        else {
           selectedItems.addAll(checklistItems);
        }
      // The adapter gets selectedItems, so every position it reports to onAnswerChanged indexes
      // that list.
      checklistAdapter = new ChecklistAdapter(selectedItems, this);
      checklistAdapter.setAnswerListener(this);
      checklistView.setAdapter(checklistAdapter);
   }

   private void showAlert(String message) {
      MessageDialog messageDialog = new MessageDialog(this);
      messageDialog.setMessage(message);
      messageDialog.show();
   }

   @Override
   public void onAnswerChanged(int pos, String value, String sendValue) {
      // The same test on selectedItems as in onDoneClick keeps answers in the list the adapter
      // shows.
      if (selectedItems.size()>0){
      Checklist  checklist = selectedItems.get(pos);
      checklist.setFinalanswer(value);
      checklist.setFinalsendanswer(sendValue);
      selectedItems.set(pos,  checklist);
      }
      else {
         Checklist  checklist = checklistItems.get(pos);
         checklist.setFinalanswer(value);
         checklist.setFinalsendanswer(sendValue);
         checklistItems.set(pos,  checklist);
      }
   }


   @Override
   protected void onCreate( Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_fill_check_list_amc);
      // Intent data must be read before setupChecklist, since the query needs the area name and
      // categories.
      extractIntentData();
      random = new Random();
      setupToolbar();
      setupChecklist();
   }

   @Override
   public boolean onCreateOptionsMenu( final Menu menu) {
      this.getMenuInflater().inflate(R.menu.filter_done, menu);
      return true;
   }

   private void setupChecklist() {
      this.checklistView = (RecyclerView)this.findViewById(R.id.rvCheckList);

      // The random path needs both this exact city id and the area name; the name defaults to ""
      // when the extra is absent.
      if (UMApp.getInstance().getPreferences().getCityId().equals("590d75ee28ebee2846ca1edc") && inspectionAreaName.equals("Toilet Feedback")) {
         try {
            checklistItems = UMApp.getInstance().getDatabaseHelper().queryWhereEq( Checklist.class, "inspectionAreaName", inspectionAreaName);
            pickRandomChecklists(checklistItems);
         } catch (SQLException e) {
            // Any SQLException closes the screen without calling setResult.
            e.printStackTrace();
            finish();
         }
      }
      else {
         try {

            // typeCategory is used only when monitoringType is absent; otherwise the monitoring
            // code filters the rows. Either code is matched with LIKE against
            // checklistCategoryCode.
            if (typeCategory != null && monitoringType == null) {
               checklistItems = UMApp.getInstance().getDatabaseHelper().getDao(Checklist.class).queryBuilder().where().eq("inspectionAreaName", inspectionAreaName).and().like("checklistCategoryCode", typeCategory.getCode()).query();
            } else {
               checklistItems = UMApp.getInstance().getDatabaseHelper().getDao(Checklist.class).queryBuilder().where().eq("inspectionAreaName", inspectionAreaName).and().like("checklistCategoryCode", monitoringType.getCode()).query();
            }
            checklistAdapter = new ChecklistAdapter(checklistItems, this);
            checklistAdapter.setAnswerListener(this);
            checklistView.setAdapter(checklistAdapter);

         } catch (SQLException e) {
            e.printStackTrace();
            finish();
         }
      }
   }

   @Override
   public boolean onOptionsItemSelected(final MenuItem item) {
      // Done consumes the event and returns true; home goes back and then falls through to super.
      int itemId = item.getItemId();
      if (itemId == android.R.id.home) {
         this.onBackPressed();
      } else if (itemId == R.id.action_done) {
         this.onDoneClick(null);
         return true;
      }
      return super.onOptionsItemSelected(item);
   }

   private void extractIntentData() {
      final Bundle extras = this.getIntent().getExtras();
      if (extras != null) {
         // Each extra is optional; a missing one leaves the field's default (null, or "" for the
         // area name).
         if (extras.containsKey("EXTRA_MONITORING_TYPE_DATA")) {
            this.monitoringType = (CheckListCategories) extras.getSerializable("EXTRA_MONITORING_TYPE_DATA");
         }

         if (extras.containsKey("inspection_area_name")) {
            this.inspectionAreaName = extras.getString("inspection_area_name");
         }

         if (extras.containsKey("extra_type_data")) {
            this.typeCategory = (CheckListCategories) extras.getSerializable("extra_type_data");
         }
      }

   }


   private void setupToolbar() {
      this.toolbar = (Toolbar)this.findViewById(R.id.toolbar);
      this.titleView = (TextView)this.findViewById(R.id.tvActionBarTitle);
      this.setSupportActionBar(this.toolbar);
      this.getSupportActionBar().setDisplayShowTitleEnabled(false);
     this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      this.getSupportActionBar().setTitle(this.getString(R.string.checklist));
      this.titleView.setText(R.string.checklist);
   }
}
