/*
 * Binds a list of test records from an inspection detail to RecyclerView rows, one row per record,
 * numbered from 1. onCreateViewHolder inflates a row, and TestViewHolder looks up its views once.
 * onBindViewHolder then fills the text fields. Only for records whose result is exactly "Positive"
 * does it show an extra section with follow-up details and an optional action image. Tapping that
 * image opens SliderImageActivity with a one-element list holding the image value.
 */
package app.adapter2;

import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.fieldapp.vbdInspection.SliderImageActivity;
import com.fendevel.smartcity311.model.VdbInspectionDetailResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;

public class InspectionTestAdapter extends RecyclerView.Adapter<InspectionTestAdapter.TestViewHolder> {

    /**
     * Used for Glide loads and for launching the image viewer; row inflation uses the parent's
     * context instead.
     */
    public Context context;
    /**
     * Held by reference as passed in and read on every bind and count, so it must not be null.
     */
    private final ArrayList<VdbInspectionDetailResult.DcbInspectionDetailObject.RdtBsTestsArray> tests;

    public InspectionTestAdapter(Context context, ArrayList<VdbInspectionDetailResult.DcbInspectionDetailObject.RdtBsTestsArray> tests) {
        this.context = context;
        this.tests = tests;
    }


    @Override
    public TestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vdb_detail_rdt_bs, parent, false);
        return new TestViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(TestViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Evaluated left to right, so the int sum comes first: position 0 shows "1.", position 4
        // shows "5.".
        holder.countView.setText(position + 1 + ".");
        holder.nameView.setText(StringUtils.safeString(tests.get(position).getName()));
        holder.ageView.setText(StringUtils.safeString(tests.get(position).getAge()));
        holder.genderView.setText(StringUtils.safeString(tests.get(position).getGender()));
        holder.mobileView.setText(StringUtils.safeString(tests.get(position).getMobile_number()));
        holder.testDateView.setText(StringUtils.safeString(tests.get(position).getTest_date()));
        holder.resultView.setText(StringUtils.safeString(tests.get(position).getResult()));

        // Exact, case-sensitive match; "positive" or any other value takes the else branch and
        // hides the whole section.
        if(StringUtils.safeString(tests.get(position).getResult()).equals("Positive"))
        {
            holder.positiveLayout.setVisibility(View.VISIBLE);
            holder.testResultView.setText(StringUtils.safeString(tests.get(position).getTest_result()));
            holder.rtDateView.setText(StringUtils.safeString(tests.get(position).getRt_date()));
            holder.remarkView.setText(StringUtils.safeString(tests.get(position).getAction_taken_remark()));

            // The frame is shown only when the image value is non-empty, and hidden otherwise so a
            // recycled row does not keep an earlier frame visible.
            if(!StringUtils.safeString(tests.get(position).getAction_taken_image()).equals("")){
                holder.imageFrame.setVisibility(View.VISIBLE);

                // The placeholder drawable is shown while loading and also if the load fails.
                Glide.with(context)
                        .load(StringUtils.safeString(tests.get(position).getAction_taken_image()))
                        .placeholder(R.drawable.img_place_holder)
                        .error(R.drawable.img_place_holder)
                        .centerCrop()
                        .into(holder.actionImageView);

                // Built fresh on each bind and captured by the listener below, so a tap always
                // sends this record's image; the unwrapped getter value is added.
                final ArrayList<String> imageList = new ArrayList<>();
                imageList.add(tests.get(position).getAction_taken_image());

                // Replaced on every bind of a row with an image, so a recycled view opens the
                // image of the record it now shows.
                holder.actionImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SliderImageActivity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtra("title", "Images");
                        bundle.putSerializable("data", imageList);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });


            }else{
                holder.imageFrame.setVisibility(View.GONE);
            }

        }else{
            // Hiding the section also hides its inner fields, which may still hold text from an
            // earlier bind.
            holder.positiveLayout.setVisibility(View.GONE);

        }
    }



    @Override
    public int getItemCount() {
        return tests.size();
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    public static class TestViewHolder extends RecyclerView.ViewHolder {

        private final TypefaceTextView countView;
        private final TypefaceTextView nameView;
        private final TypefaceTextView ageView;
        private final TypefaceTextView genderView;
        private final TypefaceTextView mobileView;
        private final TypefaceTextView testDateView;
        private final TypefaceTextView resultView;
        private final LinearLayoutCompat positiveLayout;
        private final TypefaceTextView testResultView;
        private final TypefaceTextView rtDateView;
        private final TypefaceTextView remarkView;
        private final FrameLayout imageFrame;
        private final AppCompatImageView actionImageView;


        /**
         * Each view is looked up once per inflated row, so binding does not search the view tree
         * again.
         */
        public TestViewHolder(View itemView) {
            super(itemView);

            countView = itemView.findViewById(R.id.txtCount);
            nameView = itemView.findViewById(R.id.txtName);
            ageView = itemView.findViewById(R.id.txtAge);
            genderView = itemView.findViewById(R.id.txtGender);
            mobileView = itemView.findViewById(R.id.txtMobile);
            testDateView = itemView.findViewById(R.id.txtTestDate);
            resultView = itemView.findViewById(R.id.txtResult);
            positiveLayout = itemView.findViewById(R.id.llResultPositive);
            testResultView = itemView.findViewById(R.id.txtTestResult);
            rtDateView = itemView.findViewById(R.id.txtRtDate);
            remarkView = itemView.findViewById(R.id.txtRemark);
            imageFrame = itemView.findViewById(R.id.flImage);
            actionImageView = itemView.findViewById(R.id.imgActionTaken);
        }
    }
}
