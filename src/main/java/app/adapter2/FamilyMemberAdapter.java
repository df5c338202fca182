/*
 * Lists the family members of an inspection detail as numbered rows, filling name, age, gender and
 * mobile views from each FamilyMembersArray entry. The constructor keeps the list it is given by
 * reference, so the row count follows that list's size; the Context argument is not stored. Each
 * value goes through StringUtils.orEmpty before it is shown.
 */
package app.adapter2;

import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.VdbInspectionDetailResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;

public class FamilyMemberAdapter extends RecyclerView.Adapter<FamilyMemberAdapter.FamilyMemberViewHolder> {

    private ArrayList<VdbInspectionDetailResult.DcbInspectionDetailObject.FamilyMembersArray> familyMembers;

    public FamilyMemberAdapter(Context context, ArrayList<VdbInspectionDetailResult.DcbInspectionDetailObject.FamilyMembersArray> familyMembers) {
        this.familyMembers = familyMembers;
    }

    @Override
    public FamilyMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_other_person_detail, parent, false);
        return new FamilyMemberViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(FamilyMemberViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Numbering is one-based, so position 0 shows "1." and position 4 shows "5.".
        holder.count.setText((position + 1) + ".");
        holder.name.setText(StringUtils.orEmpty(familyMembers.get(position).getName()));
        holder.age.setText(StringUtils.orEmpty(familyMembers.get(position).getAge()));
        holder.gender.setText(StringUtils.orEmpty(familyMembers.get(position).getGender()));
        holder.mobile.setText(StringUtils.orEmpty(familyMembers.get(position).getMobile_number()));
    }

    @Override
    public int getItemCount() {
        return familyMembers.size();
    }

    /**
     * The static holder looks up the five text views once per inflated row, so binding only has to
     * set text.
     */
    public static class FamilyMemberViewHolder extends RecyclerView.ViewHolder {
        private final TypefaceTextView count, name, age, gender, mobile;

        public FamilyMemberViewHolder(View view) {
            super(view);
            count = view.findViewById(R.id.txtCount);
            name = view.findViewById(R.id.txtName);
            age = view.findViewById(R.id.txtAge);
            gender = view.findViewById(R.id.txtGender);
            mobile = view.findViewById(R.id.txtMobile);
        }
    }
}
