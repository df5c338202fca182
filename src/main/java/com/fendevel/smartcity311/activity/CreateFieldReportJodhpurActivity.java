/*
 * Runs the first step of a field report: the user picks an asset type from a spinner, attaches a
 * photo, and then moves on to CreateFieldReportJodhpur2Activity. Choosing a type rebuilds
 * reportSections as two sections of blank question items. The photo path comes back from
 * CamActivity through onActivityResult under request code 92. onNextClick checks the type and then
 * the photo, and forwards the location, title, sections, asset code, type label and image path. A
 * type must be chosen before Next, because only onItemSelected fills reportSections.
 */
package com.fendevel.smartcity311.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.JodhpurFieldReportModel;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;

import kotlin.NotImplementedError;
import com.fendevel.smartcity311.R;

import app.dialog.MessageDialog;

public final class CreateFieldReportJodhpurActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Empty means no photo yet, which getValidationError reports. It is replaced by the
     * "extra.path" value returned from the camera screen.
     */
    private String imagePath = "";
    private ArrayAdapter<String> spinnerAdapter;
    private Context context;
    /**
     * Stays null unless the launching intent carried "extra.location"; it is passed on unchanged
     * in onNextClick.
     */
    private Location location;

    /**
     * Cleared and refilled on every non-placeholder spinner choice, so it always holds only the
     * sections for the latest choice, two sections per load.
     */
    private ArrayList<JodhpurFieldReportModel> reportSections = new ArrayList<>();


    /**
     * Returns the first failed check, or an empty string when the input is valid; the type is
     * checked before the photo. Example: with a type chosen but no photo, the result is "Please
     * select image".
     */
    private String getValidationError() {
        String error = "";
        // Position 0 of the asset spinner is treated as the "nothing chosen" entry.
        if (((Spinner) findViewById(R.id.spAssets)).getSelectedItemPosition() == 0) error = "Please select type";
        else if (imagePath.isEmpty()) error = "Please select image";
        return error;
    }

    /**
     * Method-reference target for the capture frame's click listener set in onCreate.
     */
    private void onCameraClick(View view) {
        openCamera();
    }


    /**
     * Builds two sections, tagged "2", of 9 and 13 question items. This tag matches the "2" asset
     * code that onNextClick sends for any position above 1.
     */
    private void loadShelterChecklist() {
        reportSections.clear();
        ArrayList<JodhpurFieldReportModel.InnerJodhpurFieldReportModel> prePassion = new ArrayList<>();
        ArrayList<JodhpurFieldReportModel.InnerJodhpurFieldReportModel> postPassion = new ArrayList<>();
        // An inner-class instance needs an enclosing instance, so a throwaway
        // JodhpurFieldReportModel is created for each item. The two trailing fields start empty.
        prePassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("आश्रय स्थल की क्षमता", "", ""));
        prePassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("आश्रय प्रबंधन का कार्य किसके माध्यम से किया जा रहा है ? यदि किसी एन. जी. ओ. अथवा संसथान के माध्यम से किया है रहा है तो उसका विवरण उपलब्ध करावे", "", ""));
        prePassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("क्या आश्रय में रजाई / कंबल पर्याप्त मात्रा में उपलब्ध है ?", "", ""));
        prePassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("आश्रय प्रबंधन  समिति (डैब) का गठन किया गया है / नहीं ", "", ""));
        prePassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("यदि हां तो गठन व् अंतिम बैठक की तिथि ", "", ""));
        prePassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("क्या आश्रय स्टॉफ गाइड लाईन के अनुसार (3 केयर गिवर्स व् 1 मैनेजर )   नियुक्त किया गया है ?", "", ""));
        prePassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("क्या आश्रय में स्वच्छ पेयजल की व्यवस्था की गई है ?", "", ""));
        prePassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("क्या आश्रय में नियमित सफाई की व्यवस्था की गई है ?", "", ""));
        prePassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("क्या आश्रय में विद्युत सप्लाई नियमित है ?", "", ""));
        // The first list is added here, before the second list is filled; reportSections keeps
        // this order when it is sent on.
        reportSections.add(new JodhpurFieldReportModel("2", prePassion));

        postPassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("क्या स्नानागार में नहाने के लिए गर्म पानी की व्यवस्था है ?", "", ""));
        postPassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("आश्रय स्थल के प्रचार के सम्बन्ध में की गई गतिविधियों का विवरण ", "", ""));
        postPassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("क्या आश्रय स्थल की जियो टैगिंग की जा चुकी है ?", "", ""));
        postPassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("क्या तेज सर्दी में बेघर व्यक्तियों के लिए अलाव की व्यवस्था की गई है ?", "", ""));
        postPassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("क्या बेघर  व्यक्तियों को सार्वजानिक स्थानों से आश्रय स्थल तक लेन के लिए वहां इत्यादि की व्यवस्था की गई है ? यदि हां तो अब तक कितने बेघर व्यक्तियों को आश्रय स्थल में लाया गया है ? ", "", ""));
        postPassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("क्या आश्रय स्थल पर सुरक्षा प्रबंध यथा सी. सी. टी. वी. एवं सुरक्षा प्रहरी इत्यादि की व्यवस्था की गई है ?", "", ""));
        postPassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("क्या आश्रय में रहने वाले  बेघर  व्यक्तियों के लिए प्राथमिक चिकित्सा किट व् नियमित / साप्ताहिक चिकित्सीय जाँच की व्यवस्था की गई है ?", "", ""));
        postPassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("क्या आश्रय में बिना पहचान पत्र के बेघर व्यक्तियों को प्रवेश दिया जाता है ?", "", ""));
        postPassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("क्या आश्रय में रुकने वाले बेघरों से किसी प्रकार का शुल्क लिया जाता है ? यदि हां तो कारन स्पष्ट करे ", "", ""));
        postPassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("क्या जिला स्तरीय आश्रय स्थल मॉनिटिरिंग समिति की बैठक इस वर्ष आयोजित की गई है ? यदि हां तो अंतिम बैठक की तिथि?", "", ""));
        postPassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("क्या आश्रय में निवासियों के लिए निः शुल्क भोजन की व्यवस्था की गई है ? यदि हां तो विवरण उपलब्ध करावे ", "", ""));
        postPassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel(" क्या स्थायी आश्रय के अतिरिक्त अस्थायी आश्रय स्थल भी बनाये गए है ? यदि हां तो आश्रय की क्षमता व् पूर्ण पते सहित  उपलब्ध करावे ", "", ""));
        postPassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("क्या आश्रय निवासियों को केंद्र / राज्य सर्कार की अन्य सामाजिक सुरक्षा योजनाओं का लाभ दिलाया  जा रहा है ? यदि हां तो तदनुसार विवरण उपलब्ध करावें", "", ""));
        reportSections.add(new JodhpurFieldReportModel("2", postPassion));
    }

    /**
     * Builds two sections, tagged "1", of nine question items each. This tag matches the "1" asset
     * code sent when spinner position 1 is chosen.
     */
    private void loadKitchenChecklist() {
        reportSections.clear();
        ArrayList<JodhpurFieldReportModel.InnerJodhpurFieldReportModel> prePassion = new ArrayList<>();
        ArrayList<JodhpurFieldReportModel.InnerJodhpurFieldReportModel> postPassion = new ArrayList<>();
        // Each item carries the question text and two empty fields, as in loadShelterChecklist.
        prePassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("रसोई स्थल का नंबर व पता", "", ""));
        prePassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("भोजन (मेन्यू ) का विवरण लंच / डिनर का विवरण", "", ""));
        prePassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel(" निरीक्षण के समय लाभार्थियों की संख्या", "", ""));
        prePassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("भोजन की स्थिति (गर्म /ठंडा ) चपाती व सब्जी की स्थिति (गर्म /ठंडा ) एवं  लाभार्थियों  को भोजन पसंद आ रहा है", "", ""));
        prePassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("भोजन सर्व करने वाला रसोई का कार्मिक टॉपी , ग्लबर्स, एलबस, ऐपरिन, इत्यादि पहने हुए है ", "", ""));
        prePassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("लाभार्थी के भोजन करने के लिए बैंच व् बैठने की व्यवस्था है", "", ""));
        prePassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("खाने के बाद बर्तन साफ धोये जा रहे है", "", ""));
        prePassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("स्पोन्सशिप (भोजन प्रयोजन) का बोर्ड प्रदर्शित है ", "", ""));
        prePassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("रसोई के आस पास की सफाई ", "", ""));
        reportSections.add(new JodhpurFieldReportModel("1", prePassion));

        postPassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("साफ - सफाई व् खाने की गुडवत्ता", "", ""));
        postPassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("झूठा भोजन एवं उसके सम्मुचित निस्तारण की स्थिति", "", ""));
        postPassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("इंदिरा रसोई के अंदर फ्लैक्स प्रदर्शित है", "", ""));
        postPassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("टोल फ्री नंबर प्रभारी अधिकारी के मोबाईल नंबर बोर्ड में प्रदर्शित है ", "", ""));
        postPassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("पीने के पानी की व्यवस्था की हुई है", "", ""));
        postPassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("निरिक्षण के दौरान लाभार्थी से ली जा रही राशि का विवरण", "", ""));
        postPassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("नकोरोना गाइड लाईन का पालन किया जा रहा है", "", ""));
        postPassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel(" निरिक्षण की दिनांक व् समय ", "", ""));
        postPassion.add(new JodhpurFieldReportModel().new InnerJodhpurFieldReportModel("नयोजना के सफल संचालन हेतु सुझाव", "", ""));
        reportSections.add(new JodhpurFieldReportModel("1", postPassion));
    }

    /**
     * Opens CamActivity for a photo and asks it to show a gallery option. The result arrives in
     * onActivityResult under request code 92.
     */
    public final void openCamera() {
        Intent intent =
                new Intent(this, CamActivity.class);
        intent.putExtra("type", CamActivity.TYPE_PHOTO);
        intent.putExtra("extra.is.show.gallery", true);
        startActivityForResult(intent, 92);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 92 must match the one used in openCamera. A cancelled capture, or one that
        // returns no data, is ignored.
        if (requestCode == 92 && resultCode != RESULT_CANCELED && data != null) {
            Bundle bundle = data.getExtras();
            assert bundle != null;
            // The returned path is parsed as a Uri to show a preview, and the placeholder is
            // hidden so the preview can be seen. The placeholder is not shown again on later
            // captures.
            imagePath = bundle.getString("extra.path");
            ((ImageView) findViewById(R.id.ivCapture)).setImageURI(Uri.parse(imagePath));
            ((ImageView) findViewById(R.id.ivPlaceholder)).setVisibility(View.GONE);
        }
    }

    /**
     * Takes a View so it can serve as a click handler, and hands off to the standard back
     * handling.
     */
    public final void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_field_report_jodhpur);
        context = this;
        // Both extras are optional; without them the default activity title and a null location
        // are kept.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                // Must run before the toolbar text is set below, because that text is read back
                // through getTitle().
                setTitle(bundle.getString("title"));
            }
            if (bundle.containsKey("extra.location")) {
                location = bundle.getParcelable("extra.location");
            }

        }

        ((TypefaceTextView) findViewById(R.id.toolbarTitle)).setText(getTitle());
        ((FrameLayout) findViewById(R.id.llCapture)).setOnClickListener(this::onCameraClick);

        // The adapter's entries come from the fixed_assets string array, and index 0 is the
        // placeholder that validation rejects.
        spinnerAdapter = new ArrayAdapter<>(context, R.layout.item_spinner_dropdown, R.id.tv_item,
                getResources().getStringArray(R.array.fixed_assets));

        // The listener is attached before the adapter. Any callback for the initial position 0
        // returns early in onItemSelected, so reportSections stays empty until the user chooses a
        // type.
        spinnerAdapter.setDropDownViewResource(R.layout.item_spinner);
        ((Spinner) findViewById(R.id.spAssets)).setOnItemSelectedListener(this);
        ((Spinner) findViewById(R.id.spAssets)).setAdapter(spinnerAdapter);


    }

    /**
     * Public with a View parameter so it can serve as the Next button's click handler.
     */
    public final void onNextClick(View view) {
        String error = getValidationError();
        if (error.length() > 0) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setMessage(error);
            // Showing a dialog while the activity is finishing can fail because its window is
            // going away, so the dialog is skipped in that case.
            if (!isFinishing()) {
                dialog.show();
            }
            return;
        }

        Intent intent = new Intent(context, CreateFieldReportJodhpur2Activity.class);
        intent.putExtra("extra.location", location);
        intent.putExtra("title", getTitle());
        // Sends the sections built by the last spinner choice; validation guarantees that a choice
        // was made.
        intent.putExtra("extra_data", reportSections);
        // Example: position 1 gives "1"; positions 2, 3 and so on all give "2", matching the tag
        // used in loadShelterChecklist.
        intent.putExtra("extra_assets_code", ((Spinner) findViewById(R.id.spAssets)).getSelectedItemPosition() == 1 ? "1" : "2");
        // Sends the visible label of the chosen entry alongside the numeric code.
        intent.putExtra("extra_assets_type", ((Spinner) findViewById(R.id.spAssets)).getSelectedItem().toString());
        intent.putExtra("extra_image_url", imagePath);
        startActivity(intent);
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Ignores the placeholder entry, so returning to it leaves the previous sections in
        // reportSections.
        if (position == 0) return;
        assert adapterView != null;
        // Switching on the view id limits the reload to the asset spinner, even though this
        // listener is generic.
        switch (adapterView.getId()) {
            case R.id.spAssets:
                // Example: choosing position 1 loads the kitchen-style list; choosing position 2
                // or any later one loads the shelter-style list.
                if (position == 1) loadKitchenChecklist();
                else loadShelterChecklist();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }
}
