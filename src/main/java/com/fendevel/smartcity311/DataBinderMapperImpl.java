/*
 * Resolves a layout resource id plus an inflated root view to the ViewDataBinding subclass that
 * wraps that view, and resolves a root tag back to a layout id. A static SparseIntArray, filled
 * once when the class loads, translates each R.layout id into a local code from 1 to 35.
 * getDataBinder switches on that code, checks the root view's tag against the expected
 * "layout/<name>_0" string and constructs the binding. Ids absent from the table yield null, so
 * another mapper, such as the one collectDependencies supplies, can answer. getLayoutId instead
 * reads the R.layout field named inside the tag by reflection.
 */
package com.fendevel.smartcity311;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.databinding.ActivityCreateManholeInspectionStartBinding;
import app.databinding.ActivityProgressTrackingBinding;
import app.databinding.ChallanFormBinding;
import app.databinding.ChallanFormBindingImpl;
import app.databinding.DraftNextBinding;
import app.databinding.FormBindingImpl;
import app.databinding.GasMonitoringFormBindingImpl;
import app.databinding.HomeSliderBinding;
import app.databinding.ImagePreviewBindingImpl;
import app.databinding.IssuesBinding;
import app.databinding.IssuesBindingImpl;
import app.databinding.IssuesListBindingImpl;
import app.databinding.IssuesMapBinding;
import app.databinding.MapTypeSelectorBindingImpl;
import app.databinding.NightRoundCategoryBindingImpl;
import app.databinding.NightRoundCategoryBindingImpl2;
import app.databinding.NightRoundSubcategoryBindingImpl;
import app.databinding.NightRoundSubcategoryBindingImpl2;
import app.databinding.OfficerFormBindingImpl;
import app.databinding.PipeEntryBindingImpl;
import app.databinding.PipeInspectionBindingImpl;
import app.databinding.PropertyInspectionBinding;
import app.databinding.RepairWorkFormBindingImpl;
import app.databinding.ReportMenuBindingImpl;
import app.databinding.RoadDefectBinding;
import app.databinding.SiteSurveyFormBindingImpl;
import app.databinding.SiteVisitFormBinding;
import app.databinding.StaffReportsBinding;
import app.databinding.StpDetailBindingImpl;
import app.databinding.StpDetailBindingImpl2;
import app.databinding.StpDetailFormBindingImpl;
import app.databinding.TenderFormBindingImpl;
import app.databinding.ToolbarBindingImpl;
import app.databinding.WardZoneFormBindingImpl;

/**
 * Each LAYOUT_ constant is a local code used only as a switch label in getDataBinder and as a
 * value in INTERNAL_LAYOUT_ID_LOOKUP, so the two must stay in step, with one distinct code per
 * layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Codes start at 1 because SparseIntArray.get returns 0 for a missing key, and getDataBinder
   * reads 0 as "not one of this module's layouts"; a constant of 0 would make its layout
   * unreachable.
   */
  private static final int LAYOUT_ACTIVITYANNEXURREPORTLIST = 1;

  private static final int LAYOUT_ACTIVITYAPPENDIXFIVESECONDFORM = 2;

  private static final int LAYOUT_ACTIVITYAPPENDIXFIVETHIRDFORM = 3;

  private static final int LAYOUT_ACTIVITYAPPENDIXSIXSECONDFORM = 4;

  private static final int LAYOUT_ACTIVITYAPPENDIXFIVEFIRSTFORM = 5;

  private static final int LAYOUT_ACTIVITYCNCDMENU = 6;

  private static final int LAYOUT_ACTIVITYCNCDPREVIEW = 7;

  private static final int LAYOUT_ACTIVITYCNDCCHALLAN = 8;

  private static final int LAYOUT_ACTIVITYCNDCREGISTRATION = 9;

  private static final int LAYOUT_ACTIVITYCREATEDATACAPTUREREPORT = 10;

  private static final int LAYOUT_ACTIVITYCREATEMANHOLEINSPECTIONFIRST = 11;

  private static final int LAYOUT_ACTIVITYCREATEMANHOLEINSPECTIONFIVE = 12;

  private static final int LAYOUT_ACTIVITYCREATEMANHOLEINSPECTIONFORTH = 13;

  private static final int LAYOUT_ACTIVITYCREATEMANHOLEINSPECTIONSTART = 14;

  private static final int LAYOUT_ACTIVITYCREATEMANHOLEINSPECTIONTHIRD = 15;

  private static final int LAYOUT_ACTIVITYCREATENEWMCHALLAN = 16;

  private static final int LAYOUT_ACTIVITYHOME = 17;

  private static final int LAYOUT_ACTIVITYMANHOLEINSPECTIONDRAFTREPORT = 18;

  private static final int LAYOUT_ACTIVITYNEWAMCSTPINSPECTION = 19;

  private static final int LAYOUT_ACTIVITYNEWAMCSTPINSPECTIONINLET = 20;

  private static final int LAYOUT_ACTIVITYNEWAMCSTPINSPECTIONLISTING = 21;

  private static final int LAYOUT_ACTIVITYNEWAMCSTPINSPECTIONOUTLET = 22;

  private static final int LAYOUT_ACTIVITYNEWDUTYASSIGNMENT = 23;

  private static final int LAYOUT_ACTIVITYNEWDUTYASSIGNMENTSECOND = 24;

  private static final int LAYOUT_ACTIVITYNIGHTROUNDCATEGORYAVTIVITY = 25;

  private static final int LAYOUT_ACTIVITYNIGHTROUNDSUBCATEGORY = 26;

  private static final int LAYOUT_ACTIVITYPROGRESSTRACKING = 27;

  private static final int LAYOUT_ACTIVITYRCFMENU = 28;

  private static final int LAYOUT_ACTIVITYSLIDERIMAGE = 29;

  private static final int LAYOUT_ACTIVITYVBDDETAIL = 30;

  private static final int LAYOUT_CONTENTTOOLBAR = 31;

  private static final int LAYOUT_ITEMCONNECTINGPIPCONDITION = 32;

  private static final int LAYOUT_ITEMNIGHTROUNDCATEGORY = 33;

  private static final int LAYOUT_ITEMNIGHTROUNDSUBCATEGORY = 34;

  /**
   * The highest code, 35, equals the initial capacity given to INTERNAL_LAYOUT_ID_LOOKUP below; a
   * further layout would take code 36 and needs both a table entry and a switch case.
   */
  private static final int LAYOUT_MAPOVERLAY = 35;

  /**
   * Keys are R.layout resource ids and values are the local codes above. The capacity is only an
   * initial size, so more entries still fit, but a second put with the same key silently replaces
   * the earlier code.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(35);

  static {
    // Entries are registered once in this static initializer, before any lookup can run. A layout
    // that has a case in getDataBinder but no entry here is never bound, because its lookup
    // returns 0 and the method falls through to null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_annexur_report_list, LAYOUT_ACTIVITYANNEXURREPORTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_appen_dix_five_second_form, LAYOUT_ACTIVITYAPPENDIXFIVESECONDFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_appen_dix_five_third_form, LAYOUT_ACTIVITYAPPENDIXFIVETHIRDFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_appen_dix_six_second_form, LAYOUT_ACTIVITYAPPENDIXSIXSECONDFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_appendix_five_first_form, LAYOUT_ACTIVITYAPPENDIXFIVEFIRSTFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cncd_menu, LAYOUT_ACTIVITYCNCDMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cncd_preview, LAYOUT_ACTIVITYCNCDPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cndc_challan, LAYOUT_ACTIVITYCNDCCHALLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cndc_registration, LAYOUT_ACTIVITYCNDCREGISTRATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_datacapturereport, LAYOUT_ACTIVITYCREATEDATACAPTUREREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_manhole_inspection_first, LAYOUT_ACTIVITYCREATEMANHOLEINSPECTIONFIRST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_manhole_inspection_five, LAYOUT_ACTIVITYCREATEMANHOLEINSPECTIONFIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_manhole_inspection_forth, LAYOUT_ACTIVITYCREATEMANHOLEINSPECTIONFORTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_manhole_inspection_start, LAYOUT_ACTIVITYCREATEMANHOLEINSPECTIONSTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_manhole_inspection_third, LAYOUT_ACTIVITYCREATEMANHOLEINSPECTIONTHIRD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_new_mchallan, LAYOUT_ACTIVITYCREATENEWMCHALLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_manhole_inspection_draft_report, LAYOUT_ACTIVITYMANHOLEINSPECTIONDRAFTREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_amc_stpinspection, LAYOUT_ACTIVITYNEWAMCSTPINSPECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_amc_stpinspection_inlet, LAYOUT_ACTIVITYNEWAMCSTPINSPECTIONINLET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_amc_stpinspection_listing, LAYOUT_ACTIVITYNEWAMCSTPINSPECTIONLISTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_amc_stpinspection_outlet, LAYOUT_ACTIVITYNEWAMCSTPINSPECTIONOUTLET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_duty_assignment, LAYOUT_ACTIVITYNEWDUTYASSIGNMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_duty_assignment_second, LAYOUT_ACTIVITYNEWDUTYASSIGNMENTSECOND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_night_round_category_avtivity, LAYOUT_ACTIVITYNIGHTROUNDCATEGORYAVTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_night_round_subcategory, LAYOUT_ACTIVITYNIGHTROUNDSUBCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_progress_tracking, LAYOUT_ACTIVITYPROGRESSTRACKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_rcfmenu, LAYOUT_ACTIVITYRCFMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_slider_image, LAYOUT_ACTIVITYSLIDERIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vbd_detail, LAYOUT_ACTIVITYVBDDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_toolbar, LAYOUT_CONTENTTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_connecting_pip_condition, LAYOUT_ITEMCONNECTINGPIPCONDITION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_nightround_category, LAYOUT_ITEMNIGHTROUNDCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_nightround_subcategory, LAYOUT_ITEMNIGHTROUNDSUBCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_overlay, LAYOUT_MAPOVERLAY);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns the binding for a single root view. Trace for R.layout.activity_home: the table yields
   * 17, the switch picks LAYOUT_ACTIVITYHOME, the tag must equal "layout/activity_home_0", and an
   * IssuesMapBinding is built over the view. A registered id with a missing or different tag
   * throws; an unregistered id returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get yields 0 for an id that was never registered, which the check below
    // treats as "not handled here".
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is found in the table, so views of layouts this mapper
      // does not handle are never required to carry a tag.
      final Object tag = view.getTag();
      // A missing tag raises a plain RuntimeException, while a present but wrong tag raises
      // IllegalArgumentException in the cases below; a caller catching only one of these types
      // will not catch the other.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There is no default branch. Every code the table can return, 1 through 35, has a case that
      // either returns or throws, so the switch never finishes normally for a registered id.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYANNEXURREPORTLIST: {
          // equals is called on the string literal, so a tag that is not a String simply fails the
          // match and is then reported through its toString in the exception message.
          if ("layout/activity_annexur_report_list_0".equals(tag)) {
            return new IssuesBinding(bindingComponent, view);
          }
          // Each case throws here instead of returning null, so a wrong tag on a registered layout
          // surfaces at once rather than being passed on to another mapper.
          throw new IllegalArgumentException("The tag for activity_annexur_report_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAPPENDIXFIVESECONDFORM: {
          if ("layout/activity_appen_dix_five_second_form_0".equals(tag)) {
            return new app.databinding.MonsoonRoadErosionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_appen_dix_five_second_form is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAPPENDIXFIVETHIRDFORM: {
          if ("layout/activity_appen_dix_five_third_form_0".equals(tag)) {
            return new SiteVisitFormBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_appen_dix_five_third_form is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAPPENDIXSIXSECONDFORM: {
          if ("layout/activity_appen_dix_six_second_form_0".equals(tag)) {
            return new RoadDefectBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_appen_dix_six_second_form is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAPPENDIXFIVEFIRSTFORM: {
          if ("layout/activity_appendix_five_first_form_0".equals(tag)) {
            return new TenderFormBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_appendix_five_first_form is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCNCDMENU: {
          if ("layout/activity_cncd_menu_0".equals(tag)) {
            return new ReportMenuBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cncd_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCNCDPREVIEW: {
          if ("layout/activity_cncd_preview_0".equals(tag)) {
            return new ImagePreviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cncd_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCNDCCHALLAN: {
          if ("layout/activity_cndc_challan_0".equals(tag)) {
            return new FormBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cndc_challan is invalid. Received: " + tag);
        }
        // Binding class names do not follow the layout names: activity_cndc_registration yields
        // ChallanFormBindingImpl, while activity_create_new_mchallan further down yields
        // ChallanFormBinding, so find a layout's binding through this switch, not by name.
        case  LAYOUT_ACTIVITYCNDCREGISTRATION: {
          if ("layout/activity_cndc_registration_0".equals(tag)) {
            return new ChallanFormBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cndc_registration is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATEDATACAPTUREREPORT: {
          if ("layout/activity_create_datacapturereport_0".equals(tag)) {
            return new SiteSurveyFormBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_datacapturereport is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATEMANHOLEINSPECTIONFIRST: {
          if ("layout/activity_create_manhole_inspection_first_0".equals(tag)) {
            return new PipeInspectionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_manhole_inspection_first is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATEMANHOLEINSPECTIONFIVE: {
          if ("layout/activity_create_manhole_inspection_five_0".equals(tag)) {
            return new RepairWorkFormBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_manhole_inspection_five is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATEMANHOLEINSPECTIONFORTH: {
          if ("layout/activity_create_manhole_inspection_forth_0".equals(tag)) {
            return new GasMonitoringFormBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_manhole_inspection_forth is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATEMANHOLEINSPECTIONSTART: {
          if ("layout/activity_create_manhole_inspection_start_0".equals(tag)) {
            return new ActivityCreateManholeInspectionStartBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_manhole_inspection_start is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATEMANHOLEINSPECTIONTHIRD: {
          if ("layout/activity_create_manhole_inspection_third_0".equals(tag)) {
            return new DraftNextBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_manhole_inspection_third is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATENEWMCHALLAN: {
          if ("layout/activity_create_new_mchallan_0".equals(tag)) {
            return new ChallanFormBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_new_mchallan is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOME: {
          if ("layout/activity_home_0".equals(tag)) {
            return new IssuesMapBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMANHOLEINSPECTIONDRAFTREPORT: {
          if ("layout/activity_manhole_inspection_draft_report_0".equals(tag)) {
            return new IssuesListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_manhole_inspection_draft_report is invalid. Received: " + tag);
        }
        // activity_new_amc_stpinspection and its _inlet variant below construct two different
        // classes, StpDetailBindingImpl and StpDetailBindingImpl2; each case must keep its own
        // class when either layout is edited.
        case  LAYOUT_ACTIVITYNEWAMCSTPINSPECTION: {
          if ("layout/activity_new_amc_stpinspection_0".equals(tag)) {
            return new StpDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_amc_stpinspection is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWAMCSTPINSPECTIONINLET: {
          if ("layout/activity_new_amc_stpinspection_inlet_0".equals(tag)) {
            return new StpDetailBindingImpl2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_amc_stpinspection_inlet is invalid. Received: " + tag);
        }
        // The listing layout uses IssuesBindingImpl, a different class from the IssuesBinding that
        // activity_annexur_report_list receives at the top of the switch.
        case  LAYOUT_ACTIVITYNEWAMCSTPINSPECTIONLISTING: {
          if ("layout/activity_new_amc_stpinspection_listing_0".equals(tag)) {
            return new IssuesBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_amc_stpinspection_listing is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWAMCSTPINSPECTIONOUTLET: {
          if ("layout/activity_new_amc_stpinspection_outlet_0".equals(tag)) {
            return new StpDetailFormBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_amc_stpinspection_outlet is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWDUTYASSIGNMENT: {
          if ("layout/activity_new_duty_assignment_0".equals(tag)) {
            return new WardZoneFormBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_duty_assignment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWDUTYASSIGNMENTSECOND: {
          if ("layout/activity_new_duty_assignment_second_0".equals(tag)) {
            return new OfficerFormBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_duty_assignment_second is invalid. Received: " + tag);
        }
        // The activity layout for night round categories uses NightRoundCategoryBindingImpl2,
        // while item_nightround_category further down uses NightRoundCategoryBindingImpl; the
        // subcategory pair follows the same split between Impl2 and Impl.
        case  LAYOUT_ACTIVITYNIGHTROUNDCATEGORYAVTIVITY: {
          if ("layout/activity_night_round_category_avtivity_0".equals(tag)) {
            return new NightRoundCategoryBindingImpl2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_night_round_category_avtivity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNIGHTROUNDSUBCATEGORY: {
          if ("layout/activity_night_round_subcategory_0".equals(tag)) {
            return new NightRoundSubcategoryBindingImpl2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_night_round_subcategory is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROGRESSTRACKING: {
          if ("layout/activity_progress_tracking_0".equals(tag)) {
            return new ActivityProgressTrackingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_progress_tracking is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRCFMENU: {
          if ("layout/activity_rcfmenu_0".equals(tag)) {
            return new StaffReportsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_rcfmenu is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSLIDERIMAGE: {
          if ("layout/activity_slider_image_0".equals(tag)) {
            return new HomeSliderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_slider_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVBDDETAIL: {
          if ("layout/activity_vbd_detail_0".equals(tag)) {
            return new PropertyInspectionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_vbd_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTTOOLBAR: {
          if ("layout/content_toolbar_0".equals(tag)) {
            return new ToolbarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for content_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONNECTINGPIPCONDITION: {
          if ("layout/item_connecting_pip_condition_0".equals(tag)) {
            return new PipeEntryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_connecting_pip_condition is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNIGHTROUNDCATEGORY: {
          if ("layout/item_nightround_category_0".equals(tag)) {
            return new NightRoundCategoryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_nightround_category is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNIGHTROUNDSUBCATEGORY: {
          if ("layout/item_nightround_subcategory_0".equals(tag)) {
            return new NightRoundSubcategoryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_nightround_subcategory is invalid. Received: " + tag);
        }
        case  LAYOUT_MAPOVERLAY: {
          if ("layout/map_overlay_0".equals(tag)) {
            return new MapTypeSelectorBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for map_overlay is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the id is not in the table, since every registered code either returns a
    // binding or throws inside the switch.
    return null;
  }

  /**
   * This multi-view variant returns null for every input. Its only observable effect is the tag
   * check below, which can throw for a registered layout whose first view has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // The guard runs before views[0] is read, so a null or empty array returns null instead of
    // throwing an index or null-pointer exception.
    if(views == null || views.length == 0) {
      return null;
    }
    // Lookup works as in the single-view variant: 0 means the id is not one of this module's
    // layouts and the tag is never read.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the other views in the array are not examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // Same exception type and message as the single-view variant, so an untagged root fails
        // the same way through either entry point.
        throw new RuntimeException("view must have a tag");
      }
    }
    // No layout of this module binds to multiple root views.
    return null;
  }

  /**
   * Maps a root tag such as "layout/activity_home_0" to its layout id, or 0 when the tag is not a
   * layout tag of this app.
   */
  @Override
  public int getLayoutId(String tag) {
    // The prefix and suffix checks make the substring below remove exactly "layout/" and the
    // trailing "_0"; any other tag, or null, returns 0 without touching reflection.
    if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
      return 0;
    }
    try {
      // Trace: "layout/activity_home_0" has length 22, so substring(7, 20) gives "activity_home";
      // getField finds the public static field of that name and getInt(null) reads it, as a static
      // field needs no instance.
      return R.layout.class.getField(tag.substring("layout/".length(), tag.length() - 2)).getInt(null);
    } catch (Exception e) {
      // Any reflection failure, such as NoSuchFieldException for a name with no R.layout field,
      // becomes 0, the same result as a malformed tag, so callers cannot tell the two cases apart.
      return 0;
    }
  }

  /**
   * The app is built without the data-binding compiler, so no BR class names the variable ids.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for every id passed in, so a caller asking for any variable's name gets none.
    return null;
  }
}
