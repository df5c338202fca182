/*
 * Shows a read-only preview of a challan as a title and three formatted paragraphs, and lets the
 * user reopen any of the three entry forms to change it. The MChallan arrives as a Serializable
 * extra under "PreviewData" and is held in the challan field. setValues turns it into text: it
 * picks string templates by challan type, sub-selections and app ids, then fills each template's
 * "%s" slots through fillPlaceholders, which also bolds and underlines the inserted values. Each
 * edit form is started with request code 3334. When a form returns RESULT_OK, its challan replaces
 * the held one and setValues runs again. saveChanges hands the final challan back to the caller
 * under the same key.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import app.util.StringUtils;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.MChallan;
import com.fendevel.smartcity311.model.MChallanAMC;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Views are looked up once in initViews and then written by setValues on every render. initViews
 * must run before setValues, because fillPlaceholders writes straight into the content views and
 * setValues toggles readyToPayLayout.
 */
public class MChallanEditPreviewActivity extends AppCompatActivity {

    /**
     * titleView holds the heading. content1View, content2View and content3View receive paragraphs
     * 1, 2 and 3, chosen inside fillPlaceholders by its tv argument (1, 2, and 3 or 6).
     */
    private TextView titleView, content1View, content2View, content3View;
    /**
     * Visible only when the logged-in user's app master id equals the one tested in initViews;
     * hidden for every other id.
     */
    private ImageView logoView;
    /**
     * The challan being previewed. It is set from the launching intent in onCreate and replaced by
     * each edit form's result in onActivityResult. It is then passed to every form and, in
     * saveChanges, back to the caller.
     */
    private MChallan challan;
    /**
     * Custom title view inside the toolbar; initViews hides the toolbar's own title, so this view
     * carries the visible text.
     */
    private TextView actionBarTitle;
    private Toolbar toolbar;
    /**
     * Made visible in the branches that render a not-ready-to-pay paragraph and hidden in the
     * ready-to-pay ones. Branches that never touch it (221, 224, 225, 264/265, NGT) leave it in
     * whatever state the last render or the layout gave it.
     */
    private LinearLayout readyToPayLayout;


    /**
     * Closes the preview without calling setResult, so the caller receives RESULT_CANCELED and no
     * edits are handed back.
     */
    public void cancelClick( View view ) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Called with the result of whichever edit form was started from openScreen1, openScreen2
        // or openScreen3.
        super.onActivityResult(requestCode, resultCode, data);
        // 3334 is the only request code used by the three openScreen methods, so a result from any
        // edit form lands in that case; other codes fall to default and change nothing.
        switch (requestCode) {
            case 3334:
                // Only RESULT_OK brings back an edited challan. On any other result the preview
                // keeps the challan it already had, and the views are not redrawn.
                if (resultCode == RESULT_OK) {
                    // The form returns the challan under the same "PreviewData" key that was used
                    // to send it. Running setValues afterwards redraws the title and paragraphs
                    // from the new values.
                    challan = ( MChallan ) data.getExtras().getSerializable( "PreviewData" );
                    setValues();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Character span of one inserted value in the filled text. start is inclusive and end is
     * exclusive, the form SpannableString.setSpan expects.
     */
    public class HighlightRange {
        public int start;
        public int end;
    }

    // Replaces each "%s" in order with the next value and shows the result with the inserted values bold and underlined.
    private void fillPlaceholders(String text, String[] tobeReplaced, int tv) {
        // Ranges are collected first and applied only after every replacement, because each
        // replacement shifts the text. The recorded positions stay valid since each later "%s"
        // lies after the values already inserted, so later replacements never move earlier ranges.
        List<HighlightRange> heilightStrings = new ArrayList<>();
        // Debug output only; the logged condition does not affect which replacements happen.
        Log.d("text.contains(\"%s\")","onCreate: tobeReplaced.length:"+tobeReplaced.length+""+ ( text.contains("%s") && tobeReplaced.length >= 0 ));
        // j counts the values consumed so far and is the index of the next value to insert.
        int j = 0;
        // The loop stops when either side runs out. With more "%s" than values, the extra markers
        // stay in the text literally; with more values than markers, the surplus is ignored. For
        // example, "A %s B %s" with the single value "x" becomes "A x B %s" and only "x" is
        // styled.
        while (text.contains("%s") && tobeReplaced.length > j) {
            Log.d("text:", text);
            // Taken before the replacement. replaceFirst below replaces this same first
            // occurrence, so startPos is where the inserted value will begin.
            int startPos = text.indexOf("%s");
            String value = null;
            // j is advanced inside the test, so j-1 reads the same element just tested. A null
            // entry is shown as " - ", and those three characters are what get highlighted, so a
            // getter that returns null still fills its slot.
            value = tobeReplaced[j++] != null ? tobeReplaced[j-1] : " - ";
            // "%s" holds no regex metacharacters, so replaceFirst matches it literally.
            // Matcher.quoteReplacement keeps a "$" or "\" in the value from being read as a group
            // reference or escape in the replacement.
            text = text.replaceFirst("%s", Matcher.quoteReplacement(value));

            HighlightRange range = new HighlightRange();
            range.start = startPos;
            // The range covers exactly the inserted value. For "Fine %s due" with
            // "500", start is 5 and end is 8, so "500" is styled. When a value ends the text, end
            // equals the length, which is still a valid span bound.
            range.end = startPos + value.length();
            heilightStrings.add(range);
        }
        // Logs the filled text and the ranges serialised with Gson; logging only.
        Log.e("text:", text);
        Log.e("text", "heilightStrings " + new Gson().toJson(heilightStrings));
        // Spans are attached to the final string. Each range gets two separate spans, bold and
        // underline, covering the same characters; the 0 passed as flags asks for no special
        // expansion behaviour.
        SpannableString ss = new SpannableString(text);
        for (int i = 0; i < heilightStrings.size(); i++) {
            ss.setSpan(new StyleSpan(Typeface.BOLD), heilightStrings.get(i).start, heilightStrings.get(i).end, 0);
            ss.setSpan(new UnderlineSpan(), heilightStrings.get(i).start, heilightStrings.get(i).end, 0);
        }
        // tv picks the target view. 1 and 2 write the first two paragraphs, both 3 and 6 write
        // content3View, and any other value builds the text but shows it nowhere.
        if (tv == 1)
            content1View.setText(ss);

        if (tv == 2)
            content2View.setText(ss);

        if (tv == 3 || tv==6)
            content3View.setText(ss);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up its views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mchallan_edit_preview);

        // The challan is read before initViews, because initViews ends by calling setValues, which
        // reads it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            challan = ( MChallan ) bundle.getSerializable( "PreviewData" );
        }

        initViews();
    }

    private void initViews() {
        // The toolbar becomes the action bar, its built-in title is turned off and the up arrow is
        // enabled; the arrow arrives as android.R.id.home in onOptionsItemSelected.
        toolbar = ( Toolbar ) findViewById( R.id.toolbar );
        actionBarTitle = ( TextView ) findViewById( R.id.tvActionBarTitle );
        setSupportActionBar( toolbar );
        getSupportActionBar().setDisplayShowTitleEnabled( false );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        actionBarTitle.setText( getString( R.string.edit_preview) );

        // textView1 to textView4 from the layout map in order to the title and the three
        // paragraphs.
        titleView = ( TextView ) findViewById( R.id.textView1 );
        content1View = ( TextView ) findViewById( R.id.textView2 );
        content2View = ( TextView ) findViewById( R.id.textView3 );
        content3View = ( TextView ) findViewById( R.id.textView4 );

        logoView = (ImageView) findViewById( R.id.imagePreviewLogo );
        // llScreen3 is the block that setValues shows for a not-ready-to-pay challan and hides
        // otherwise.
        readyToPayLayout = (LinearLayout) findViewById(R.id.llScreen3);

        // The logo depends on the user's app master id from preferences, not on the effective app
        // id that setValues tests first, so the two checks can disagree for the same user.
        if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("53a908d6ed39fc707e8b4567")) {
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }

        // First render. onActivityResult calls setValues again after each successful edit.
        setValues();
    }

    /**
     * Builds one argument array per paragraph and passes each with its template to
     * fillPlaceholders. Every array's order must match the order of "%s" in its template, because
     * values are substituted strictly left to right. A challan type with no branch here writes
     * nothing, so the views keep their previous text.
     */
    private void setValues() {
        // The outer test uses getEffectiveAppId(), while many inner branches test
        // getUserInfo().getAppMasterId(). For this id, every challan type skips the type-specific
        // branches and goes to the final else block, which uses a fixed set of texts.
        if (!UMApp.getInstance().getPreferences().getEffectiveAppId().equals("602611fa28ebee7b095ca377")) {
            // Type 221 is split first by getSpinnerSelectioniOrii() and, for "2", again by
            // getSpinnerSelectionReason(). Any other value for either spinner skips all three
            // paragraphs.
            if ((challan.getChallan_Type().equals("221"))) {
                if (challan.getSpinnerSelectioniOrii().equals("1")) {
                    // Paragraph 1 takes ten values: date, time, offender salutation, name,
                    // relation and father's name, then occupation or business details and gender.
                    // The same ten-value array is built for 221, 224, 225 and NGT.
                    String[] tobeReplaced_1 = new String[]{challan.getDate(), challan.getTime(), challan.getOffenderSalutation(),
                            challan.getOffenderName(), challan.getOffenderRelation(), challan.getOffernderFatherName(),
                            challan.getRadioResultBusinessOccupation(), challan.getOccupationOrBusinessOf(), challan.getAddressOfOccupationOrBusiness(),challan.getOffenderGender()};

                    // Eight values for this paragraph, with salutation and name closing the list
                    // after the obstacle and action details.
                    String[] tobeReplaced_2 = new String[]{challan.getActionNamePast(),challan.getRadioResultStructureFixture(),challan.getPremisesNumber(),
                            challan.getPositionOfObstaclei(),challan.getRadioResultSafeConvinient(),challan.getActionNamePresent(),

                            challan.getOffenderSalutation(),challan.getOffenderName()
                    };
                    // Seven values that name the offender again and then give room number, hearing
                    // date, officer name, designation and magistrate. 221, 224, 225, 264/265 and
                    // NGT all use this shape for paragraph 3.
                    String[] tobeReplaced_3 = new String[]{challan.getOffenderSalutation(), challan.getOffenderName(),challan.getRoomNumber(), challan.getHearingDate(),
                            challan.getOfficerName(),challan.getOfficerDesignation(),challan.getMagistarteName()
                    };

                    Resources resources = getResources();
                    String text = resources.getString(R.string.Text_content_221_1_1);

                    // 221, 224, 225, 264/265 and NGT all use this one fixed title resource.
                    titleView.setText(R.string.Text_content_TITLE);
                    // Paragraphs are filled in order 1, 2, 3, reusing text for each template in
                    // turn.
                    fillPlaceholders(text, tobeReplaced_1, 1);

                    text = resources.getString(R.string.Text_content_221_1_2);
                    fillPlaceholders(text, tobeReplaced_2, 2);

                    text = resources.getString(R.string.Text_content_221_1_3);
                    fillPlaceholders(text, tobeReplaced_3, 3);
                } else if (challan.getSpinnerSelectioniOrii().equals("2")) {
                    // Reason "1" and reason "2" under 221 differ only in the paragraph 2 values
                    // and in the templates used.
                    if (challan.getSpinnerSelectionReason().equals("1")) {
                        // if reason for action against 221(II) is "1"
                        String[] tobeReplaced_1 = new String[]{challan.getDate(), challan.getTime(), challan.getOffenderSalutation(),
                                challan.getOffenderName(), challan.getOffenderRelation(), challan.getOffernderFatherName(),
                                challan.getRadioResultBusinessOccupation(), challan.getOccupationOrBusinessOf(), challan.getAddressOfOccupationOrBusiness(),challan.getOffenderGender()};

                        // getRadioResultCausingInterference() fills two adjacent slots, so the
                        // template's fourth and fifth "%s" both show that value before salutation
                        // and name.
                        String[] tobeReplaced_2 = new String[]{challan.getPositionOfObstacleii(),challan.getRadioResultDrainOpenChannel(),challan.getAddressOfObstacle(),
                                challan.getRadioResultCausingInterference(),challan.getRadioResultCausingInterference(),
                                challan.getOffenderSalutation(),challan.getOffenderName()
                        };
                        String[] tobeReplaced_3 = new String[]{challan.getOffenderSalutation(), challan.getOffenderName(),challan.getRoomNumber(), challan.getHearingDate(),
                                challan.getOfficerName(),challan.getOfficerDesignation(),challan.getMagistarteName()
                        };


                        Resources resources = getResources();
                        String text = resources.getString(R.string.Text_content_221_2);

                        titleView.setText(R.string.Text_content_TITLE);
                        // Each call assigns the next template to text and passes it in the same
                        // expression; the trailing notes name what each paragraph holds.
                        fillPlaceholders(text = resources.getString(R.string.Text_content_221_2_1_1), tobeReplaced_1, 1); //Date, time , offender details
                        fillPlaceholders(text = resources.getString(R.string.Text_content_221_2_1_2), tobeReplaced_2, 2); // action related
                        fillPlaceholders(text = resources.getString(R.string.Text_content_221_2_1_3), tobeReplaced_3, 3);



                    } else if (challan.getSpinnerSelectionReason().equals("2")) {
                        // if reason for action against 221(II) is "2"
                        String[] tobeReplaced_1 = new String[]{challan.getDate(), challan.getTime(), challan.getOffenderSalutation(),
                                challan.getOffenderName(), challan.getOffenderRelation(), challan.getOffernderFatherName(),
                                challan.getRadioResultBusinessOccupation(), challan.getOccupationOrBusinessOf(), challan.getAddressOfOccupationOrBusiness(),challan.getOffenderGender()};

                        // Eight values in the order position, drain or channel, address, impeding,
                        // drain or channel, impeding, salutation, name. The drain choice and the
                        // impeding choice each appear twice, interleaved.
                        String[] tobeReplaced_2 = new String[]{challan.getPositionOfObstacleii(),challan.getRadioResultDrainOpenChannel(),challan.getAddressOfObstacle(),
                                challan.getRadioResultImpeding(),challan.getRadioResultDrainOpenChannel(),
                                challan.getRadioResultImpeding(),
                                challan.getOffenderSalutation(),challan.getOffenderName()
                        };
                        String[] tobeReplaced_3 = new String[]{challan.getOffenderSalutation(), challan.getOffenderName(),challan.getRoomNumber(), challan.getHearingDate(),
                                challan.getOfficerName(),challan.getOfficerDesignation(),challan.getMagistarteName()
                        };


                        Resources resources = getResources();
                        String text = resources.getString(R.string.Text_content_221_3);

                        titleView.setText(R.string.Text_content_TITLE);
                        fillPlaceholders(text = resources.getString(R.string.Text_content_221_2_2_1), tobeReplaced_1, 1);
                        fillPlaceholders(text = resources.getString(R.string.Text_content_221_2_2_2), tobeReplaced_2, 2);
                        fillPlaceholders(text = resources.getString(R.string.Text_content_221_2_2_3), tobeReplaced_3, 3);
                    }

                }


            } else if (challan.getChallan_Type().equals("224")) {
                //224

                String[] tobeReplaced_1 = new String[]{challan.getDate(), challan.getTime(), challan.getOffenderSalutation(),
                        challan.getOffenderName(), challan.getOffenderRelation(), challan.getOffernderFatherName(),
                        challan.getRadioResultBusinessOccupation(), challan.getOccupationOrBusinessOf(), challan.getAddressOfOccupationOrBusiness(),challan.getOffenderGender()};

                // Paragraph 2 for 224 takes four values: action, encroachment type, encroaching
                // items and occupied portion, with no closing name slots.
                String[] tobeReplaced_2 = new String[]{challan.getRadioResultActionName(),challan.getRadioResultEncroachmentType(),
                        challan.getEncroachingObjectItems224(),challan.getRadioResultOccupiedPortion()
                };
                String[] tobeReplaced_3 = new String[]{
                        challan.getOffenderSalutation(), challan.getOffenderName(),challan.getRoomNumber(), challan.getHearingDate(),
                        challan.getOfficerName(),challan.getOfficerDesignation(),challan.getMagistarteName()
                };

                Resources resources = getResources();
                String text;

                titleView.setText(R.string.Text_content_TITLE);
                // The three 224 templates are filled in order 1, 2, 3.
                fillPlaceholders(text = resources.getString(R.string.Text_content_224_1), tobeReplaced_1, 1);
                fillPlaceholders(text = resources.getString(R.string.Text_content_224_2), tobeReplaced_2, 2);
                fillPlaceholders(text = resources.getString(R.string.Text_content_224_3), tobeReplaced_3, 3);

            } else if (challan.getChallan_Type().equals("225")) {
                //225

                String[] tobeReplaced_1 = new String[]{challan.getDate(), challan.getTime(), challan.getOffenderSalutation(),
                        challan.getOffenderName(), challan.getOffenderRelation(), challan.getOffernderFatherName(),
                        challan.getRadioResultBusinessOccupation(), challan.getOccupationOrBusinessOf(), challan.getAddressOfOccupationOrBusiness(),challan.getOffenderGender()};

                // Six values: who encroached, the other encroaching object, cause of infraction
                // and the 225 address, then salutation and name.
                String[] tobeReplaced_2 = new String[]{challan.getRadioResultEncroachmentBy(),challan.getOtherEncroachingObject225(),
                challan.getRadioResultCauseOfInfraction(),challan.getAddress225(),challan.getOffenderSalutation(),
                        challan.getOffenderName()
                };
                String[] tobeReplaced_3 = new String[]{
                        challan.getOffenderSalutation(), challan.getOffenderName(),challan.getRoomNumber(), challan.getHearingDate(),
                        challan.getOfficerName(),challan.getOfficerDesignation(),challan.getMagistarteName()
                };

                Resources resources = getResources();
                String text;

                titleView.setText(R.string.Text_content_TITLE);

                // The three 225 templates are filled in order 1, 2, 3.
                fillPlaceholders(text = resources.getString(R.string.Text_content_225_1), tobeReplaced_1, 1);
                fillPlaceholders(text = resources.getString(R.string.Text_content_225_2), tobeReplaced_2, 2);
                fillPlaceholders(text = resources.getString(R.string.Text_content_225_3), tobeReplaced_3, 3);
            }  else if(challan.getChallan_Type().equals("264/265")) {

                // 264/265 is split by getSpinnerSelectioniOrii264265() and, for "1", again by
                // getIorii264265(). Values outside "1" and "2" skip every paragraph.
                if(challan.getSpinnerSelectioniOrii264265().equals("1")) {
                    if(challan.getIorii264265().equals("1")) {
                        // Still ten values, but getRadioResultOwnerOccupier() and
                        // getPremisesNumber264265() take the seventh and eighth slots, where other
                        // types put occupation details. The same array is built in all three
                        // 264/265 cases.
                        String[] tobeReplaced_1 = new String[]{challan.getDate(),challan.getTime(),challan.getOffenderSalutation(),challan.getOffenderName(),
                        challan.getOffenderRelation(),challan.getOffernderFatherName(),challan.getRadioResultOwnerOccupier(), challan.getPremisesNumber264265(),
                                challan.getAddressOfOccupationOrBusiness(),challan.getOffenderGender()};

                        // Four values: insanitary condition, salutation, name and, last, gender.
                        String[] tobeReplaced_2 = new String[]{challan.getRadioResultInsanitaryCondition(),challan.getOffenderSalutation(),challan.getOffenderName(),
                        challan.getOffenderGender()
                        };

                        String[] tobeReplaced_3 = new String[]{challan.getOffenderSalutation(), challan.getOffenderName(),challan.getRoomNumber(), challan.getHearingDate(),
                                challan.getOfficerName(),challan.getOfficerDesignation(),challan.getMagistarteName()
                        };
                        Resources resources = getResources();
                        titleView.setText(R.string.Text_content_TITLE);
                        // Each 264/265 case has its own trio of templates, suffixed _1_, _2_ and
                        // _3_ by case.
                        fillPlaceholders(resources.getString(R.string.Text_content_264_265_1_1), tobeReplaced_1, 1);
                        fillPlaceholders(resources.getString(R.string.Text_content_264_265_1_2), tobeReplaced_2, 2);
                        fillPlaceholders(resources.getString(R.string.Text_content_264_265_1_3), tobeReplaced_3, 3);
                    } else if(challan.getIorii264265().equals("2")) {
                        String[] tobeReplaced_1 = new String[]{challan.getDate(),challan.getTime(),challan.getOffenderSalutation(),challan.getOffenderName(),
                                challan.getOffenderRelation(),challan.getOffernderFatherName(),challan.getRadioResultOwnerOccupier(), challan.getPremisesNumber264265(),
                                challan.getAddressOfOccupationOrBusiness(),challan.getOffenderGender()};

                        // A single string from getStringCheckboxReasonOfInsanitaryCondition()
                        // fills the first slot, followed by salutation and name.
                        String[] tobeReplaced_2 = new String[]{challan.getStringCheckboxReasonOfInsanitaryCondition(),challan.getOffenderSalutation(),challan.getOffenderName()
                        };

                        String[] tobeReplaced_3 = new String[]{challan.getOffenderSalutation(), challan.getOffenderName(),challan.getRoomNumber(), challan.getHearingDate(),
                                challan.getOfficerName(),challan.getOfficerDesignation(),challan.getMagistarteName()
                        };
                        Resources resources = getResources();
                        titleView.setText(R.string.Text_content_TITLE);
                        fillPlaceholders(resources.getString(R.string.Text_content_264_265_2_1), tobeReplaced_1, 1);
                        fillPlaceholders(resources.getString(R.string.Text_content_264_265_2_2), tobeReplaced_2, 2);
                        fillPlaceholders(resources.getString(R.string.Text_content_264_265_2_3), tobeReplaced_3, 3);
                    }
                } else if(challan.getSpinnerSelectioniOrii264265().equals("2")) {
                    String[] tobeReplaced_1 = new String[]{challan.getDate(),challan.getTime(),challan.getOffenderSalutation(),challan.getOffenderName(),
                            challan.getOffenderRelation(),challan.getOffernderFatherName(),challan.getRadioResultOwnerOccupier(), challan.getPremisesNumber264265(),
                            challan.getAddressOfOccupationOrBusiness(),challan.getOffenderGender()};

                    // Five values: what was discharged, garbage type and where it was removed to,
                    // then salutation and name.
                    String[] tobeReplaced_2 = new String[]{challan.getRadioResultDischargedCausedDischarge(),challan.getGarbageType(),challan.getRadioResultRemovedTo(),challan.getOffenderSalutation(),challan.getOffenderName()
                    };

                    String[] tobeReplaced_3 = new String[]{challan.getOffenderSalutation(), challan.getOffenderName(),challan.getRoomNumber(), challan.getHearingDate(),
                            challan.getOfficerName(),challan.getOfficerDesignation(),challan.getMagistarteName()
                    };
                    Resources resources = getResources();
                    titleView.setText(R.string.Text_content_TITLE);
                    fillPlaceholders(resources.getString(R.string.Text_content_264_265_3_1), tobeReplaced_1, 1);
                    fillPlaceholders(resources.getString(R.string.Text_content_264_265_3_2), tobeReplaced_2, 2);
                    fillPlaceholders(resources.getString(R.string.Text_content_264_265_3_3), tobeReplaced_3, 3);
                }
            } else if (challan.getChallan_Type().equals("267(3)(a)")) {
                // Eight values. Residence replaces the occupation fields of other types, and the
                // action name is last.
                String[] tobeReplaced_1 = new String[]{challan.getDate(), challan.getTime(), challan.getOffenderSalutation(),
                        challan.getOffenderName(), challan.getOffenderRelation(), challan.getOffernderFatherName(),
                        challan.getResidenceOfOffender(), challan.getRadioResultActionName()
                };

                // Only salutation and name; the trailing comma in the initializer adds no element.
                String[] tobeReplaced_2 = new String[]{
                        challan.getOffenderSalutation(), challan.getOffenderName(),
                };

                String[] tobeReplaced_3;

                Resources resources = getResources();
                // 267(3)(a) has its own title resource, unlike the types above.
                titleView.setText(R.string.Text_content_TITLE_267_3a);

                String text;
                // Paragraphs 1 and 2 do not depend on readiness to pay; only paragraph 3 does.
                fillPlaceholders(text = resources.getString(R.string.Text_content_267_3a_1), tobeReplaced_1, 1);
                fillPlaceholders(text = resources.getString(R.string.Text_content_267_3a_2), tobeReplaced_2, 2);


                // Not ready to pay gives ten values, including court name and address, and shows
                // the ready-to-pay block. Ready to pay gives only officer name and designation and
                // hides the block.
                if (!challan.isReadyToPay()) {
                    tobeReplaced_3 = new String[]{
                            challan.getOffenderSalutation(), challan.getOffenderName(), challan.getRadioResultActionName(),
                            challan.getCourtName(), challan.getRoomNumber(), challan.getCountAddress(),
                            challan.getHearingDate(), challan.getOfficerName(), challan.getOfficerDesignation(),
                            challan.getMagistarteName()
                    };

                    fillPlaceholders(text = resources.getString(R.string.Text_content_267_3a_3_not_ready_to_pay), tobeReplaced_3, 3);

                    readyToPayLayout.setVisibility(View.VISIBLE);

                } else {
                    tobeReplaced_3 = new String[]{
                            challan.getOfficerName(), challan.getOfficerDesignation()
                    };

                    fillPlaceholders(text = resources.getString(R.string.Text_content_267_3a_3_ready_to_pay), tobeReplaced_3, 3);

                    readyToPayLayout.setVisibility(View.GONE);
                }
            } else if (challan.getChallan_Type().equals("SWM Rules")) {
                String[] tobeReplaced_1;
                String[] tobeReplaced_2;
                // activity is the relation followed by " of Shri " and the father's name. It is
                // empty when the father's name is empty. For relation "Son" and father "ABC" it
                // becomes "Son of Shri ABC".
                String activity = "";
                if (challan.getOffernderFatherName().isEmpty()) {
                    activity = "";
                } else {
                    activity = challan.getOffenderRelation()+" of Shri "+challan.getOffernderFatherName();
                }

                // Arrays here follow the effective app id, while titles and templates below follow
                // getUserInfo().getAppMasterId(). The array shape built for one id is meant to
                // pair with the templates chosen for that same id.
                if (UMApp.getInstance().getPreferences().getEffectiveAppId().equals("53a908d6ed39fc707e8b4567")) {
                    // Three values for this id: zone, department type and offender name. Paragraph
                    // 1 is then left-aligned.
                    tobeReplaced_1 = new String[]{
                            challan.getZoneName(), challan.getChallan_Departmenttype(), challan.getOffenderName()
                    };
                    // Nothing in this class sets gravity back, so the left alignment stays for
                    // later renders of the same views.
                    content1View.setGravity(Gravity.LEFT);
                } else {
                    // Seven values for other ids. activity takes the fifth slot, so an empty
                    // father's name leaves that slot blank instead of showing a bare " of Shri ".
                    tobeReplaced_1 = new String[]{
                            challan.getDate(), challan.getTime(), challan.getOffenderSalutation(),
                            challan.getOffenderName(), activity, challan.getResidenceOfOffender(), challan.getRadioResultActionName()
                    };
                }

                if (UMApp.getInstance().getPreferences().getEffectiveAppId().equals("53a908d6ed39fc707e8b4567")) {

                    // Six values. The charged amount appears twice: raw, and through
                    // StringUtils.formatAmount after commas are stripped, so "1,500" reaches
                    // formatAmount as "1500".
                    tobeReplaced_2 = new String[]{
                            challan.getRule_for_action(), challan.getCharged_amt(), StringUtils.formatAmount(challan.getCharged_amt().replace( ",", "" )), challan.getDate(), challan.getOfficerName(), challan.getOfficerDesignation()
                    };
                    content2View.setGravity(Gravity.LEFT);
                    // setJustificationMode exists only from API 26 (Build.VERSION_CODES.O). Older
                    // devices keep plain left alignment.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        content2View.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
                    }
                } else {
                    // Other ids pass only salutation and name to paragraph 2.
                    tobeReplaced_2 = new String[]{
                            challan.getOffenderSalutation(), challan.getOffenderName()
                    };
                }

                String[] tobeReplaced_3;

                Resources resources = getResources();

                // The title is matched against a list of master ids and ends with a newline and
                // the department type. The exception is the branch for the id also tested in
                // initViews, which shows the title alone. Unmatched ids get the final else title.
                if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("59db0a6228ebee59363a332d")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_edmc)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("62baed5028ebeece0defa4da")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_dehradun)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("60d96adb28ebeea2097836f4")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_jodhpur)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_northdmc)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5bd30a7c28ebeea02d77444a")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_ghaziabad)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5abdccfe28ebeedc49f334c2")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_lucknow)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("63c9367628ebeec364ce3ff6")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_bareilly)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("602611fa28ebee7b095ca377")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_faridabad)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("6053495128ebeea3038b4567")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_gurugrm)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("628e23bb28ebeef740e6e80e")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_mcd)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("53a908d6ed39fc707e8b4567")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_amc));
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("61b87cc328ebee7406ed5e1a")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_agra)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("637237cd28ebee4f515970de")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_bharuch)+"\n"+challan.getChallan_Departmenttype());
                } else {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrule_ndmc)+"\n"+challan.getChallan_Departmenttype());
                }

                // Every master id uses this one paragraph 1 template here, whichever array length
                // was built above.
                String text = resources.getString(R.string.Text_content_swmrule_1_AMC);

                // Debug logs of the template and value count; they do not change the output.
                Log.d("MChallan", "setValues: text1 = " + text);
                Log.d("MChallan", "setValues: tobeReplaced_1 = " + tobeReplaced_1.length);
                fillPlaceholders(text, tobeReplaced_1, 1);

                // Paragraph 2 template per master id; unmatched ids fall back to the final else
                // template. This chain and the title chain above list different ids, so an id can
                // have its own title but the fallback paragraph, or the reverse.
                if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("59db0a6228ebee59363a332d")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_edmc), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("62baed5028ebeece0defa4da")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_dehradun), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("60d96adb28ebeea2097836f4")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_jodhpur), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_northdmc), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("567b757e5659a66e5705b427")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_ndmc), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5bd30a7c28ebeea02d77444a")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_ghaziabad), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5abdccfe28ebeedc49f334c2")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_ldmc), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("63c9367628ebeec364ce3ff6")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_bareilly), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("628e23bb28ebeef740e6e80e")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_mcd), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("53a908d6ed39fc707e8b4567")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_amc), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("61b87cc328ebee7406ed5e1a")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_agra), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("637237cd28ebee4f515970de")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_bharuch), tobeReplaced_2, 2);
                } else {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_sdmc), tobeReplaced_2, 2);
                }
                // For the id also tested in initViews there is no third paragraph: content3View is
                // not written and the ready-to-pay block is hidden. Other ids get either the
                // not-ready or the ready-to-pay paragraph.
                if (!UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("53a908d6ed39fc707e8b4567")) {
                    if (!challan.isReadyToPay()) {
                        // Six values: salutation, name, activity, hearing date, time and court
                        // name. tv 6 routes the result to content3View, the same view as tv 3.
                        tobeReplaced_3 = new String[]{
                                challan.getOffenderSalutation(), challan.getOffenderName(), activity,
                                challan.getHearingDate(), challan.getTime(), challan.getCourtName()
                        };

                        fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_not_ready_to_pay), tobeReplaced_3, 6);

                        // The block is shown only in this not-ready branch; both the ready-to-pay
                        // branch and the excluded id hide it.
                        readyToPayLayout.setVisibility(View.VISIBLE);

                    } else {
                        // "Rs." is added with no space, so a charged amount of "500" shows as
                        // "Rs.500", and the whole string is highlighted as one value.
                        String charged_amt = "Rs." + challan.getCharged_amt();
                        tobeReplaced_3 = new String[]{
                                charged_amt, challan.getOfficerName(), challan.getOfficerDesignation()
                        };

                        // Ready-to-pay template per master id. An unlisted id gets an empty
                        // string: the loop finds no "%s", the values are ignored, and content3View
                        // is set to empty text.
                        if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("567b757e5659a66e5705b427")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_ndmc), tobeReplaced_3, 3);
                        } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("628e23bb28ebeef740e6e80e")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_mcd), tobeReplaced_3, 3);
                        } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("53a908d6ed39fc707e8b4567")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_amc), tobeReplaced_3, 3);
                        } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("62baed5028ebeece0defa4da")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_dehradun), tobeReplaced_3, 3);
                        } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("60d96adb28ebeea2097836f4")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_jodhpur), tobeReplaced_3, 3);
                        } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_northdmc), tobeReplaced_3, 3);
                        } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("59db0a6228ebee59363a332d")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_edmc), tobeReplaced_3, 3);
                        } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5bd30a7c28ebeea02d77444a")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_ghaziabad), tobeReplaced_3, 3);
                        } else {
                            fillPlaceholders(text = "", tobeReplaced_3, 3);
                        }

                        readyToPayLayout.setVisibility(View.GONE);
                    }
                } else {
                    readyToPayLayout.setVisibility(View.GONE);
                }
            }  else if (challan.getChallan_Type().equals("Public Health By Laws 2012")) {
                String[] tobeReplaced_1;
                String[] tobeReplaced_2;
                // Built like the SWM Rules branch, with the same activity phrase and the same
                // split between effective-id arrays and master-id templates.
                String activity = "";
                if (challan.getOffernderFatherName().isEmpty()) {
                    activity = "";
                } else {
                    activity = challan.getOffenderRelation()+" of Shri "+challan.getOffernderFatherName();
                }

                if (UMApp.getInstance().getPreferences().getEffectiveAppId().equals("53a908d6ed39fc707e8b4567")) {
                    // Four values for this effective id: zone, department type, residence and
                    // offender name. Residence comes before name here, the reverse of the GPMC ACT
                    // array.
                    tobeReplaced_1 = new String[]{
                            challan.getZoneName(), challan.getChallan_Departmenttype(), challan.getResidenceOfOffender(), challan.getOffenderName()
                    };
                    content1View.setGravity(Gravity.LEFT);
                } else {
                    tobeReplaced_1 = new String[]{
                            challan.getDate(), challan.getTime(), challan.getOffenderSalutation(),
                            challan.getOffenderName(), activity, challan.getResidenceOfOffender(), challan.getRadioResultActionName()
                    };
                }

                if (UMApp.getInstance().getPreferences().getEffectiveAppId().equals("53a908d6ed39fc707e8b4567")) {
                    // Collects the title of each selected MChallanAMC, in list order.
                    List<String> selectedChallans = new ArrayList<>();
                    for ( MChallanAMC amc : challan.getSelectedChallan() ) {
                        selectedChallans.add(amc.title);
                    }

                    // Titles are joined with " , ", so titles A and B give "A , B", and an empty
                    // list gives an empty first slot. The third slot is always empty. The date is
                    // reformatted from the "dd-MM-yyyy" pattern to "dd-MMM-yyyy", which spells the
                    // month as an abbreviated name.
                    tobeReplaced_2 = new String[]{
                            selectedChallans.size() > 0 ? TextUtils.join(" , ", selectedChallans) : "", challan.getCharged_amt(), "", StringUtils.convertDateFormat( challan.getDate(),"dd-MM-yyyy","dd-MMM-yyyy" ), challan.getOfficerName(), challan.getOfficerDesignation()
                    };
                    // Same left alignment and API 26 justification as in the SWM Rules branch.
                    content2View.setGravity(Gravity.LEFT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        content2View.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
                    }
                } else {
                    tobeReplaced_2 = new String[]{
                            challan.getOffenderSalutation(), challan.getOffenderName()
                    };
                }

                String[] tobeReplaced_3;

                Resources resources = getResources();

                // Same title chain as the SWM Rules branch, including the untitled variant for the
                // id tested in initViews.
                if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("59db0a6228ebee59363a332d")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_edmc)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("62baed5028ebeece0defa4da")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_dehradun)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("60d96adb28ebeea2097836f4")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_jodhpur)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_northdmc)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5bd30a7c28ebeea02d77444a")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_ghaziabad)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5abdccfe28ebeedc49f334c2")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_lucknow)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("63c9367628ebeec364ce3ff6")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_bareilly)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("602611fa28ebee7b095ca377")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_faridabad)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("6053495128ebeea3038b4567")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_gurugrm)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("628e23bb28ebeef740e6e80e")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_mcd)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("53a908d6ed39fc707e8b4567")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_amc));
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("61b87cc328ebee7406ed5e1a")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_agra)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("637237cd28ebee4f515970de")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_bharuch)+"\n"+challan.getChallan_Departmenttype());
                } else {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrule_ndmc)+"\n"+challan.getChallan_Departmenttype());
                }

                String text;

                // Only this master id uses Text_content_swmrule_1. Every other id uses the _AMC
                // template, whereas in SWM Rules every id uses _AMC.
                if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("637237cd28ebee4f515970de")) {
                    text = resources.getString(R.string.Text_content_swmrule_1);
                } else {
                    text = resources.getString(R.string.Text_content_swmrule_1_AMC);
                }
                Log.d("MChallan", "setValues: text1 = " + text);
                Log.d("MChallan", "setValues: tobeReplaced_1 = " + tobeReplaced_1.length);
                fillPlaceholders(text, tobeReplaced_1, 1);

                // Same paragraph 2 chain as SWM Rules, with the same fallback for unlisted ids.
                if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("59db0a6228ebee59363a332d")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_edmc), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("62baed5028ebeece0defa4da")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_dehradun), tobeReplaced_2, 2);
                }   else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("60d96adb28ebeea2097836f4")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_jodhpur), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_northdmc), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("567b757e5659a66e5705b427")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_ndmc), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5bd30a7c28ebeea02d77444a")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_ghaziabad), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5abdccfe28ebeedc49f334c2")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_ldmc), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("63c9367628ebeec364ce3ff6")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_bareilly), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("628e23bb28ebeef740e6e80e")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_mcd), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("53a908d6ed39fc707e8b4567")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_amc), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("61b87cc328ebee7406ed5e1a")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_agra), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("637237cd28ebee4f515970de")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_bharuch), tobeReplaced_2, 2);
                } else {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_sdmc), tobeReplaced_2, 2);
                }
                // The third paragraph and the ready-to-pay block follow the same rules as in SWM
                // Rules.
                if (!UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("53a908d6ed39fc707e8b4567")) {
                    if (!challan.isReadyToPay()) {
                        tobeReplaced_3 = new String[]{
                                challan.getOffenderSalutation(), challan.getOffenderName(), activity,
                                challan.getHearingDate(), challan.getTime(), challan.getCourtName()
                        };

                        fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_not_ready_to_pay), tobeReplaced_3, 6);

                        readyToPayLayout.setVisibility(View.VISIBLE);

                    } else {
                        String charged_amt = "Rs." + challan.getCharged_amt();
                        tobeReplaced_3 = new String[]{
                                charged_amt, challan.getOfficerName(), challan.getOfficerDesignation()
                        };

                        if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("567b757e5659a66e5705b427")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_ndmc), tobeReplaced_3, 3);
                        } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("628e23bb28ebeef740e6e80e")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_mcd), tobeReplaced_3, 3);
                        } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("53a908d6ed39fc707e8b4567")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_amc), tobeReplaced_3, 3);
                        } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("62baed5028ebeece0defa4da")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_dehradun), tobeReplaced_3, 3);
                        }  else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("60d96adb28ebeea2097836f4")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_jodhpur), tobeReplaced_3, 3);
                        } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_northdmc), tobeReplaced_3, 3);
                        } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("59db0a6228ebee59363a332d")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_edmc), tobeReplaced_3, 3);
                        } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5bd30a7c28ebeea02d77444a")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_ghaziabad), tobeReplaced_3, 3);
                        } else {
                            fillPlaceholders(text = "", tobeReplaced_3, 3);
                        }

                        readyToPayLayout.setVisibility(View.GONE);
                    }
                } else {
                    readyToPayLayout.setVisibility(View.GONE);
                }
            } else if (challan.getChallan_Type().equals("GPMC ACT")) {
                String[] tobeReplaced_1;
                String[] tobeReplaced_2;
                // Same flow as Public Health By Laws 2012. The only differences are the paragraph
                // 1 array order and the paragraph 2 template for the id also tested in initViews.
                String activity = "";
                if (challan.getOffernderFatherName().isEmpty()) {
                    activity = "";
                } else {
                    activity = challan.getOffenderRelation()+" of Shri "+challan.getOffernderFatherName();
                }

                if (UMApp.getInstance().getPreferences().getEffectiveAppId().equals("53a908d6ed39fc707e8b4567")) {
                    // Four values with offender name before residence, the reverse of the Public
                    // Health array.
                    tobeReplaced_1 = new String[]{
                            challan.getZoneName(), challan.getChallan_Departmenttype(), challan.getOffenderName(), challan.getResidenceOfOffender()
                    };
                    content1View.setGravity(Gravity.LEFT);
                } else {
                    tobeReplaced_1 = new String[]{
                            challan.getDate(), challan.getTime(), challan.getOffenderSalutation(),
                            challan.getOffenderName(), activity, challan.getResidenceOfOffender(), challan.getRadioResultActionName()
                    };
                }

                if (UMApp.getInstance().getPreferences().getEffectiveAppId().equals("53a908d6ed39fc707e8b4567")) {
                    // The selected challan titles, amount, empty third slot, reformatted date and
                    // officer fields match the Public Health array exactly.
                    List<String> selectedChallans = new ArrayList<>();
                    for ( MChallanAMC amc : challan.getSelectedChallan() ) {
                        selectedChallans.add(amc.title);
                    }

                    tobeReplaced_2 = new String[]{
                            selectedChallans.size() > 0 ? TextUtils.join(" , ", selectedChallans) : "", challan.getCharged_amt(), "", StringUtils.convertDateFormat( challan.getDate(),"dd-MM-yyyy","dd-MMM-yyyy" ), challan.getOfficerName(), challan.getOfficerDesignation()
                    };
                    content2View.setGravity(Gravity.LEFT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        content2View.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
                    }
                } else {
                    tobeReplaced_2 = new String[]{
                            challan.getOffenderSalutation(), challan.getOffenderName()
                    };
                }

                String[] tobeReplaced_3;

                Resources resources = getResources();

                if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("59db0a6228ebee59363a332d")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_edmc)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("62baed5028ebeece0defa4da")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_dehradun)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("60d96adb28ebeea2097836f4")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_jodhpur)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_northdmc)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5bd30a7c28ebeea02d77444a")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_ghaziabad)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5abdccfe28ebeedc49f334c2")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_lucknow)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("63c9367628ebeec364ce3ff6")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_bareilly)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("602611fa28ebee7b095ca377")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_faridabad)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("6053495128ebeea3038b4567")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_gurugrm)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("628e23bb28ebeef740e6e80e")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_mcd)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("53a908d6ed39fc707e8b4567")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_amc));
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("61b87cc328ebee7406ed5e1a")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_agra)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("637237cd28ebee4f515970de")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_bharuch)+"\n"+challan.getChallan_Departmenttype());
                } else {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrule_ndmc)+"\n"+challan.getChallan_Departmenttype());
                }

                String text;

                if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("637237cd28ebee4f515970de")) {
                    text = resources.getString(R.string.Text_content_swmrule_1);
                } else {
                    text = resources.getString(R.string.Text_content_swmrule_1_AMC);
                }
                Log.d("MChallan", "setValues: text1 = " + text);
                Log.d("MChallan", "setValues: tobeReplaced_1 = " + tobeReplaced_1.length);
                fillPlaceholders(text, tobeReplaced_1, 1);

                if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("59db0a6228ebee59363a332d")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_edmc), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("62baed5028ebeece0defa4da")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_dehradun), tobeReplaced_2, 2);
                }   else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("60d96adb28ebeea2097836f4")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_jodhpur), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_northdmc), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("567b757e5659a66e5705b427")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_ndmc), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5bd30a7c28ebeea02d77444a")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_ghaziabad), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5abdccfe28ebeedc49f334c2")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_ldmc), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("63c9367628ebeec364ce3ff6")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_bareilly), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("628e23bb28ebeef740e6e80e")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_mcd), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("53a908d6ed39fc707e8b4567")) {
                    // For this master id, GPMC ACT alone uses Text_content_gpmc_act; it receives
                    // the six-value array built above.
                    fillPlaceholders(text = resources.getString(R.string.Text_content_gpmc_act), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("61b87cc328ebee7406ed5e1a")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_agra), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("637237cd28ebee4f515970de")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_bharuch), tobeReplaced_2, 2);
                } else {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_2_sdmc), tobeReplaced_2, 2);
                }
                // Third paragraph handling matches SWM Rules: none for the id tested in initViews,
                // otherwise split by isReadyToPay().
                if (!UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("53a908d6ed39fc707e8b4567")) {
                    if (!challan.isReadyToPay()) {
                        tobeReplaced_3 = new String[]{
                                challan.getOffenderSalutation(), challan.getOffenderName(), activity,
                                challan.getHearingDate(), challan.getTime(), challan.getCourtName()
                        };

                        fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_not_ready_to_pay), tobeReplaced_3, 6);

                        readyToPayLayout.setVisibility(View.VISIBLE);

                    } else {
                        String charged_amt = "Rs." + challan.getCharged_amt();
                        tobeReplaced_3 = new String[]{
                                charged_amt, challan.getOfficerName(), challan.getOfficerDesignation()
                        };

                        if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("567b757e5659a66e5705b427")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_ndmc), tobeReplaced_3, 3);
                        } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("628e23bb28ebeef740e6e80e")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_mcd), tobeReplaced_3, 3);
                        } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("53a908d6ed39fc707e8b4567")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_amc), tobeReplaced_3, 3);
                        } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("62baed5028ebeece0defa4da")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_dehradun), tobeReplaced_3, 3);
                        }  else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("60d96adb28ebeea2097836f4")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_jodhpur), tobeReplaced_3, 3);
                        } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_northdmc), tobeReplaced_3, 3);
                        } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("59db0a6228ebee59363a332d")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_edmc), tobeReplaced_3, 3);
                        } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5bd30a7c28ebeea02d77444a")) {
                            fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_ghaziabad), tobeReplaced_3, 3);
                        } else {
                            fillPlaceholders(text = "", tobeReplaced_3, 3);
                        }

                        readyToPayLayout.setVisibility(View.GONE);
                    }
                } else {
                    readyToPayLayout.setVisibility(View.GONE);
                }
            } else if (challan.getChallan_Type().equals("NGT")) {
                // Same ten-value paragraph 1 shape as 221, 224 and 225.
                String[] tobeReplaced_1 = new String[]{
                        challan.getDate(), challan.getTime(), challan.getOffenderSalutation(),
                        challan.getOffenderName(), challan.getOffenderRelation(), challan.getOffernderFatherName(),
                        challan.getRadioResultBusinessOccupation(), challan.getOccupationOrBusinessOf(), challan.getAddressOfOccupationOrBusiness(), challan.getOffenderGender()
                };

                // Paragraph 2 repeats the date and adds the environment action.
                String[] tobeReplaced_2 = new String[]{
                        challan.getDate(), challan.getEnvironment_action()
                };

                String[] tobeReplaced_3 = new String[]{
                        challan.getOffenderSalutation(), challan.getOffenderName(), challan.getRoomNumber(), challan.getHearingDate(),
                        challan.getOfficerName(), challan.getOfficerDesignation(), challan.getMagistarteName()
                };

                Resources resources = getResources();

                // NGT uses the fixed title and never touches readyToPayLayout.
                titleView.setText(R.string.Text_content_TITLE);
                fillPlaceholders(resources.getString(R.string.Text_content_ngt_1), tobeReplaced_1, 1);
                fillPlaceholders(resources.getString(R.string.Text_content_ngt_2), tobeReplaced_2, 2);
                fillPlaceholders(resources.getString(R.string.Text_content_ngt_3), tobeReplaced_3, 3);
            } else if (challan.getChallan_Type().equals("User Fees")) {
                String[] tobeReplaced_1;
                String[] tobeReplaced_2;
                // User Fees builds the same activity phrase, used here only in paragraph 1.
                String activity = "";
                if (challan.getOffernderFatherName().isEmpty()) {
                    activity = "";
                } else {
                    activity = challan.getOffenderRelation()+" of Shri "+challan.getOffernderFatherName();
                }

                // Eight values beginning with the challan type itself, so the template's first
                // slot shows the type name, followed by date, time and offender details.
                tobeReplaced_1 = new String[]{
                        challan.getChallan_Type(), challan.getDate(), challan.getTime(), challan.getOffenderSalutation(),
                        challan.getOffenderName(), activity, challan.getResidenceOfOffender(), challan.getRadioResultActionName()
                };

                tobeReplaced_2 = new String[]{
                        challan.getOffenderSalutation(), challan.getOffenderName()
                };

                String[] tobeReplaced_3;

                Resources resources = getResources();

                // The title is picked by the app master id; any id not listed gets the generic
                // title from the final else branch.
                if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("628e23bb28ebeef740e6e80e")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_mcd)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("53a908d6ed39fc707e8b4567")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_amc)+"\n"+challan.getChallan_Departmenttype());
                } else if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("62baed5028ebeece0defa4da")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_dehradun)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_northdmc)+"\n"+challan.getChallan_Departmenttype());
                } else {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrule_ndmc)+"\n"+challan.getChallan_Departmenttype());
                }

                // One paragraph 1 template for every master id.
                String text = resources.getString(R.string.Text_content_user_fees_1);
                fillPlaceholders(text, tobeReplaced_1, 1);

                // The last listed id and the final else use the same template, so that id's branch
                // gives the same text as the fallback.
                if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("628e23bb28ebeef740e6e80e")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_user_fees_2_mcd), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("53a908d6ed39fc707e8b4567")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_user_fees_2_amc), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("62baed5028ebeece0defa4da")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_user_fees_2_dehradun), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_user_fees_2), tobeReplaced_2, 2);
                } else {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_user_fees_2), tobeReplaced_2, 2);
                }

                // User Fees always renders the ready-to-pay paragraph: there is no isReadyToPay()
                // check, and the block is hidden afterwards.
                String charged_amt = "Rs." +challan.getCharged_amt();
                tobeReplaced_3 = new String[]{
                        charged_amt,challan.getOfficerName(),challan.getOfficerDesignation()
                };

                if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("628e23bb28ebeef740e6e80e")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_user_fees_3_ready_to_pay_mcd), tobeReplaced_3, 3);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("53a908d6ed39fc707e8b4567")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_user_fees_3_ready_to_pay_amc), tobeReplaced_3, 3);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("62baed5028ebeece0defa4da")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_user_fees_3_ready_to_pay_dehradun), tobeReplaced_3, 3);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_user_fees_3_ready_to_pay), tobeReplaced_3, 3);
                } else {
                    // Unlisted ids get an empty paragraph 3, as in the SWM Rules ready-to-pay
                    // chain.
                    fillPlaceholders(text = "", tobeReplaced_3, 3);
                }

                readyToPayLayout.setVisibility(View.GONE);
            } else if (challan.getChallan_Type().equals("Section 376")) {
                String[] tobeReplaced_1;
                String[] tobeReplaced_2;
                // The activity phrase is built as in the other branches and fills the fifth slot
                // of paragraph 1.
                String activity = "";
                if (challan.getOffernderFatherName().isEmpty()) {
                    activity = "";
                } else {
                    activity = challan.getOffenderRelation()+" of Shri "+challan.getOffernderFatherName();
                }

                // Eight values: type, salutation, name, contact, activity, residence, then date
                // and time.
                tobeReplaced_1 = new String[]{
                        challan.getChallan_Type(), challan.getOffenderSalutation(), challan.getOffenderName(), challan.getOffenderContact(), activity, challan.getResidenceOfOffender(), challan.getDate(), challan.getTime()
                };

                // Five values, including the charged amount as returned by the getter, without the
                // "Rs." prefix the ready-to-pay branches add.
                tobeReplaced_2 = new String[]{
                        challan.getDate(), challan.getRadioResultActionName(), challan.getCharged_amt(), challan.getOfficerName(), challan.getOfficerDesignation()
                };

                Resources resources = getResources();

                // Same short title chain as User Fees: four listed master ids and the else
                // fallback.
                if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("628e23bb28ebeef740e6e80e")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_mcd)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("53a908d6ed39fc707e8b4567")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_amc)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("62baed5028ebeece0defa4da")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_dehradun)+"\n"+challan.getChallan_Departmenttype());
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce")) {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_northdmc)+"\n"+challan.getChallan_Departmenttype());
                } else {
                    titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrule_ndmc)+"\n"+challan.getChallan_Departmenttype());
                }

                String text = resources.getString(R.string.Text_content_section_376_1);
                fillPlaceholders(text, tobeReplaced_1, 1);

                // As with User Fees, the last listed id and the fallback share one template.
                if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("628e23bb28ebeef740e6e80e")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_section_376_2), tobeReplaced_2, 2);
                } else if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("53a908d6ed39fc707e8b4567")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_section_376_2_amc), tobeReplaced_2, 2);
                } else if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("62baed5028ebeece0defa4da")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_section_376_2_dehradun), tobeReplaced_2, 2);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_section_376_2), tobeReplaced_2, 2);
                } else {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_section_376_2), tobeReplaced_2, 2);
                }

                // Only two paragraphs are written for this type, so content3View keeps whatever it
                // showed before.
                readyToPayLayout.setVisibility(View.GONE);
            }
        } else {
            String[] tobeReplaced_1;
            String[] tobeReplaced_2;
            // The activity phrase fills paragraph 1 and the not-ready paragraph 3, as in SWM
            // Rules.
            String activity = "";
            if (challan.getOffernderFatherName().isEmpty()) {
                activity = "";
            } else {
                activity = challan.getOffenderRelation()+" of Shri "+challan.getOffernderFatherName();
            }

            // Same eight-value shape as User Fees, beginning with the challan type.
            tobeReplaced_1 = new String[]{
                    challan.getChallan_Type(), challan.getDate(), challan.getTime(), challan.getOffenderSalutation(),
                    challan.getOffenderName(), activity, challan.getResidenceOfOffender(), challan.getRadioResultActionName()
            };

            tobeReplaced_2 = new String[]{
                    challan.getOffenderSalutation(), challan.getOffenderName()
            };
            String[] tobeReplaced_3;

            Resources resources = getResources();

            // Fixed title followed by a newline and the department type, whatever the challan
            // type.
            titleView.setText(resources.getString(R.string.Text_content_TITLE_swmrules_faridabad)+"\n"+challan.getChallan_Departmenttype());

            String text;

            text = resources.getString(R.string.Text_content_swmrule_1_faridabad);
            fillPlaceholders(text, tobeReplaced_1, 1);

            // Paragraph 2 always uses the _sdmc template here, with salutation and name.
            text = resources.getString(R.string.Text_content_swmrule_2_sdmc);
            fillPlaceholders(text, tobeReplaced_2, 2);

            // The readiness split and templates follow SWM Rules, but no master-id test excludes
            // the third paragraph in this branch.
            if (!challan.isReadyToPay()) {
                tobeReplaced_3 = new String[]{
                        challan.getOffenderSalutation(), challan.getOffenderName(), activity,
                        challan.getHearingDate(), challan.getTime(), challan.getCourtName()
                };

                fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_not_ready_to_pay), tobeReplaced_3, 6);

                readyToPayLayout.setVisibility(View.VISIBLE);

            } else {
                // Same "Rs." prefix without a space as the other ready-to-pay branches.
                String charged_amt = "Rs." + challan.getCharged_amt();
                tobeReplaced_3 = new String[]{
                        charged_amt, challan.getOfficerName(), challan.getOfficerDesignation()
                };

                if (UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("567b757e5659a66e5705b427")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_ndmc), tobeReplaced_3, 3);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("628e23bb28ebeef740e6e80e")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_mcd), tobeReplaced_3, 3);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("53a908d6ed39fc707e8b4567")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_amc), tobeReplaced_3, 3);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("62baed5028ebeece0defa4da")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_dehradun), tobeReplaced_3, 3);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("60d96adb28ebeea2097836f4")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_jodhpur), tobeReplaced_3, 3);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_northdmc), tobeReplaced_3, 3);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("59db0a6228ebee59363a332d")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_edmc), tobeReplaced_3, 3);
                } else if(UMApp.getInstance().getPreferences().getUserInfo().getAppMasterId().equals("5bd30a7c28ebeea02d77444a")) {
                    fillPlaceholders(text = resources.getString(R.string.Text_content_swmrule_3_ready_to_pay_ghaziabad), tobeReplaced_3, 3);
                } else {
                    fillPlaceholders(text = "", tobeReplaced_3, 3);
                }

                readyToPayLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the current challan, including any edits received in onActivityResult, to the screen
     * that started this preview, then closes. The key matches the one read in onCreate.
     */
    public void saveChanges(View view) {
        Intent iEditFormScreen3 = new Intent();
        iEditFormScreen3.putExtra("PreviewData", challan);
        setResult( RESULT_OK, iEditFormScreen3 );
        finish();
    }

    /**
     * The flag is set on the challan before it is attached to the intent, so the form receives it
     * set. The edited challan comes back through onActivityResult under code 3334.
     */
    public void openScreen1(View view) {
        challan.setIsEditPreviewScreen1( true );
        Intent iEditFormScreen1 = new Intent( MChallanEditPreviewActivity.this, AddChallanForm1Activity.class );
        iEditFormScreen1.putExtra("PreviewData", challan);
        startActivityForResult( iEditFormScreen1,3334 );
    }

    public void openScreen2(View view) {
        // Set on the challan before the intent is built, as in openScreen1.
        challan.setIsEditPreviewScreen1( true );

        Intent iEditFormScreen2 = null;

        // This is the same effective id that sends setValues to its final else block. For it,
        // every challan type opens the SWM Rules second form.
        if (UMApp.getInstance().getPreferences().getEffectiveAppId().equals("602611fa28ebee7b095ca377")) {
            iEditFormScreen2 = new Intent( MChallanEditPreviewActivity.this, AddChallanSWMRulesForm2Activity.class );
        } else if (challan.getChallan_Type().equals("221") || challan.getChallan_Type().equals("224")
                || challan.getChallan_Type().equals("225") || challan.getChallan_Type().equals("264/265")
                || challan.getChallan_Type().equals("267(3)(a)") || challan.getChallan_Type().equals("357/397")
                || challan.getChallan_Type().equals("SWM Rules")
                || challan.getChallan_Type().equals("Public Health By Laws 2012") || challan.getChallan_Type().equals("User Fees")
                || challan.getChallan_Type().equals("Section 376") || challan.getChallan_Type().equals("GPMC ACT")) {
            // Each listed type maps to its own second form; SWM Rules shares its form with the
            // effective-id case above.
            if (challan.getChallan_Type().equals("221")) {
                iEditFormScreen2 = new Intent(MChallanEditPreviewActivity.this, AddChallan221Form2Activity.class);
            } else if (challan.getChallan_Type().equals("224")) {
                iEditFormScreen2 = new Intent(MChallanEditPreviewActivity.this, AddChallan224Form2Activity.class);
            } else if (challan.getChallan_Type().equals("225")) {
                iEditFormScreen2 = new Intent(MChallanEditPreviewActivity.this, AddChallan225Form2Activity.class);
            } else if (challan.getChallan_Type().equals("264/265")) {
                iEditFormScreen2 = new Intent(MChallanEditPreviewActivity.this, AddChallan264And265Form2Activity.class);
            } else if (challan.getChallan_Type().equals("267(3)(a)")) {
                iEditFormScreen2 = new Intent(MChallanEditPreviewActivity.this, AddChallan2673aForm2Activity.class);
            } else if (challan.getChallan_Type().equals("357/397")) {
                iEditFormScreen2 = new Intent(MChallanEditPreviewActivity.this, AddChallan357and397Form2Activity.class);
            } else if (challan.getChallan_Type().equals("SWM Rules")) {
                iEditFormScreen2 = new Intent(MChallanEditPreviewActivity.this, AddChallanSWMRulesForm2Activity.class);
            } else if (challan.getChallan_Type().equals("Public Health By Laws 2012")) {
                // Public Health By Laws 2012 splits again on the department type. equals matches
                // the string exactly, case included, so any other department opens the general
                // by-law form.
                if (challan.getChallan_Departmenttype().equals( "Health Malaria Department" )) {
                    iEditFormScreen2 = new Intent( MChallanEditPreviewActivity.this, AddChallanMalariaPublicHealthActivity.class );
                } else {
                    iEditFormScreen2 = new Intent( MChallanEditPreviewActivity.this, AddChallanPublicHealthByLowActivity.class );
                }
            } else if (challan.getChallan_Type().equals("GPMC ACT")) {
                iEditFormScreen2 = new Intent( MChallanEditPreviewActivity.this, AddChallanGpmcActActivity.class );
            } else if (challan.getChallan_Type().equals("User Fees")) {
                iEditFormScreen2 = new Intent( MChallanEditPreviewActivity.this, AddChallanUserFeesActivity.class );
            } else if (challan.getChallan_Type().equals("Section 376")) {
                iEditFormScreen2 = new Intent( MChallanEditPreviewActivity.this, AddChallanSection376Activity.class );
            }
        }

        // The intent stays null for any type not listed above, and then no screen is opened.
        if (iEditFormScreen2 == null) {
            return;
        }
        // The challan is sent under the same key the form returns it with, and 3334 routes the
        // result back to onActivityResult.
        iEditFormScreen2.putExtra("PreviewData", challan);
        startActivityForResult( iEditFormScreen2,3334 );
    }

    public void openScreen3(View view) {
        // Same flag as the other two openScreen methods; the third form is the same for every
        // challan type.
        challan.setIsEditPreviewScreen1( true );
        Intent iEditFormScreen3 = new Intent( MChallanEditPreviewActivity.this, AddChallanForm3Activity.class );
        iEditFormScreen3.putExtra("PreviewData", challan);
        startActivityForResult( iEditFormScreen3,3334 );
    }

    public void openRuleBook(View view) {
        // Started without a request code, so nothing returns to onActivityResult, and the challan
        // is not passed to it.
        Intent iRuleBook = new Intent( MChallanEditPreviewActivity.this, RulebookWebActivity.class );
        startActivity(iRuleBook);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow enabled in initViews closes the screen like cancelClick, with no result
            // set. After finish() control runs on through default to the super call, whose return
            // value is returned.
            case android.R.id.home:
                finish();
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
