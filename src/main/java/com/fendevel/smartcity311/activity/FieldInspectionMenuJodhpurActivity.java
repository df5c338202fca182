/*
 * Shows a two-section menu for field inspection, built from the menu tree stored in app
 * preferences, and sends each tap to a report screen. onCreate reads an optional page title, sets
 * it and attaches the adapter to menuModels, then loadMenus fills menuModels and the
 * staffReportItems and myStuffItems lists, which onItemClick indexes by position. Creating a
 * report takes two steps. The create item starts the location screen with request code 90, then
 * onActivityResult stores the returned Location and opens the report form with it and the title
 * saved at tap time.
 */
package com.fendevel.smartcity311.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.model.MenuListModel;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.fendevel.smartcity311.R;

import app.adapter2.SubMenuAdapter;
import app.adapter2.MenuAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class FieldInspectionMenuJodhpurActivity extends AppCompatActivity
      implements SubMenuAdapter.SubMenuClickListener {
   private MenuAdapter menuAdapter;
   /**
    * Visible children of "my_stuff" in the order read; onItemClick looks up the tapped position of
    * the "My Stuff" section here.
    */
   private final ArrayList<InnerMenu> myStuffItems = new ArrayList();
   private String pageTitle;
   /**
    * Visible children of "staff_reports" in the order read; positions in the "Staff Reports"
    * section index this list.
    */
   private final ArrayList<InnerMenu> staffReportItems = new ArrayList();
   /**
    * One model per visible section, holding the section's nav name and its item list.
    */
   private final ArrayList<MenuListModel> menuModels = new ArrayList();
   /**
    * Set only by a RESULT_OK answer to request 90, then passed on to the report form.
    */
   private Location location;
   /**
    * Nav name of the create item, kept here because openCreateReport runs later, from
    * onActivityResult.
    */
   private String reportTitle;

   // Collects the visible "staff_reports" and "my_stuff" entries of the field inspection menu
   private final void loadMenus() {
      // A null menu list leaves parentIterator null, so the loop is skipped and both sections stay
      // empty.
      List parentMenus = UMApp.getInstance().getPreferences().getMenuList();
      Iterator parentIterator;
      if (parentMenus == null) {
         parentIterator = null;
      } else {
         parentIterator = parentMenus.iterator();
      }

      if (parentIterator != null) {
         while(parentIterator.hasNext()) {
            InnerMenu parentMenu = (InnerMenu)parentIterator.next();
            // Only parents with this exact name are opened; if several match, their children all
            // append to the same two lists.
            if (Intrinsics.areEqual(parentMenu.getName(), "field_inspection_reports_jodhpur")) {
               Iterator childIterator = parentMenu.getChildMenu().iterator();

               while(childIterator.hasNext()) {
                  InnerMenu childMenu = (InnerMenu)childIterator.next();
                  // A hidden section (isVisible not 1) adds no model at all, while hidden children
                  // inside a visible section are skipped one by one.
                  if (Intrinsics.areEqual(childMenu.getName(), "staff_reports") && childMenu.isVisible() == 1) {
                     Iterator staffIterator = childMenu.getSubChildMenu().iterator();

                     while(staffIterator.hasNext()) {
                        InnerMenu innerChild = (InnerMenu)staffIterator.next();
                        if (innerChild.isVisible() == 1) {
                           this.staffReportItems.add(innerChild);
                        }
                     }

                     // The model wraps the field list itself, so the adapter's rows and the
                     // positions onItemClick receives refer to the same entries.
                     this.menuModels.add(new MenuListModel(childMenu.getNavName(), this.staffReportItems));
                  }

                  if (Intrinsics.areEqual(childMenu.getName(), "my_stuff") && childMenu.isVisible() == 1) {
                     Iterator myStuffIterator = childMenu.getSubChildMenu().iterator();

                     while(myStuffIterator.hasNext()) {
                        InnerMenu innerChild = (InnerMenu)myStuffIterator.next();
                        if (innerChild.isVisible() == 1) {
                           this.myStuffItems.add(innerChild);
                        }
                     }

                     this.menuModels.add(new MenuListModel(childMenu.getNavName(), this.myStuffItems));
                  }
               }
            }
         }
      }
   }

   /**
    * Runs only after a successful location result; the form gets the stored Location under
    * "extra.location" and the saved title.
    */
   private final void openCreateReport() {
      Intent intent = new Intent(this, CreateFieldReportJodhpurActivity.class);
      intent.putExtra("extra.location", this.location);
      intent.putExtra("title", this.reportTitle);
      this.startActivity(intent);
   }

   /**
    * Intrinsics.checkNotNull throws if the layout has no rvMenu view, rather than failing later on
    * setAdapter.
    */
   private final void setupRecycler() {
      this.menuAdapter = new MenuAdapter(this.menuModels,  this);
      RecyclerView recyclerView = (RecyclerView)this.findViewById(R.id.rvMenu);
      Intrinsics.checkNotNull(recyclerView);
      recyclerView.setAdapter(this.menuAdapter);
   }

   /**
    * The title is set only when the extra holds a non-empty string; setupRecycler runs in every
    * case, so the adapter is attached before loadMenus fills the lists.
    */
   private final void setupTitle() {
      if (this.pageTitle != null) {
         Intrinsics.checkNotNull(this.pageTitle);
         if (this.pageTitle.length() > 0) {
            TypefaceTextView titleView = (TypefaceTextView)this.findViewById(R.id.tvTitle);
            Intrinsics.checkNotNull(titleView);
            titleView.setText(this.pageTitle);
         }
      }

      this.setupRecycler();
   }

   public final void onBackClick(View view) {
      this.onBackPressed();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only request code 90 is handled, the code used to launch AcquiringGPSLocationActivity.
      // A location pick that does not return RESULT_OK opens no report form.
      if (data != null) {
         switch(requestCode) {
         case 90:
            if (resultCode == RESULT_OK) {
               Bundle extras = data.getExtras();
               Intrinsics.checkNotNull(extras);
               this.location = (Location)extras.getParcelable("extra.location");
               this.openCreateReport();
            }
            break;
         }

      }
   }

   @Override
   public void onItemClick(int position, String section) {
      // Sections are routed by comparing the label with these literal strings, so a section whose
      // nav name differs gets no action.
      if (Intrinsics.areEqual(section, "Staff Reports")) {
         // Only this one staff item opens the report viewer; other staff items do nothing.
         if (Intrinsics.areEqual(((InnerMenu)this.staffReportItems.get(position)).getName(), "staff_field_inspection_reports_jodhpur")) {
            Intent staffIntent = new Intent(this, ViewFieldReportJodhpurActivity.class);
            staffIntent.putExtra("title", ((InnerMenu)this.staffReportItems.get(position)).getNavName());
            this.startActivity(staffIntent);
         }
      } else if (Intrinsics.areEqual(section, "My Stuff")) {
         String menuName = ((InnerMenu)this.myStuffItems.get(position)).getName();
         if (menuName != null) {
            // The hash picks a case and equals confirms the name. "my_comments", "my_bookmarks"
            // and "send_email_inspection_reports" match but do nothing, and unlisted names fall to
            // default.
            switch(menuName.hashCode()) {
            case -1114397913:
               if (menuName.equals("my_comments")) {
                  ;
               }
               break;
            case -949361878:
               if (menuName.equals("my_bookmarks")) {
                  ;
               }
               break;
            case 1640981085:
               if (menuName.equals("create_new_Inspection_report")) {
                  // The title is saved before leaving, since this activity is not active again
                  // until the location screen returns.
                  this.reportTitle = ((InnerMenu)this.myStuffItems.get(position)).getNavName();
                  Intent intent = new Intent(this, AcquiringGPSLocationActivity.class);
                  intent.putExtra("type", "get_location");
                  intent.putExtra("title", this.getString(R.string.location));
                  this.startActivityForResult(intent, 90);
               }
               break;
            case 1854200910:
               if (menuName.equals("send_email_inspection_reports")) {
                  ;
               }
               break;
            case 1857516391:
               if (menuName.equals("my_inspection_reports")) {
                  Intent reportsIntent = new Intent(this, ViewFieldReportJodhpurActivity.class);
                  reportsIntent.putExtra("title", ((InnerMenu)this.myStuffItems.get(position)).getNavName());
                  // "mine" marks this as the user's own reports; the staff path opens the same
                  // viewer without this extra.
                  reportsIntent.putExtra("extra.type", "mine");
                  this.startActivity(reportsIntent);
               }
               break;
            default:
               break;
            }
         }
      }

   }

   protected void onCreate( Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_field_inspection_menu_jodhpur);
      Bundle bundle = this.getIntent().getExtras();
      if (bundle != null && bundle.containsKey("title")) {
         this.pageTitle = bundle.getString("title");
      }

      // The title and recycler are set up before loadMenus runs, so the adapter exists before the
      // lists are filled.
      this.setupTitle();
      this.loadMenus();
   }
}
