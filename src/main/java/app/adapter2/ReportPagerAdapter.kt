/*
 * Feeds a FragmentStatePagerAdapter one FieldReportFragment per report model, built by
 * FieldReportFragment.Factory.create from the model and its index. The init block swaps the empty
 * default list for the constructor's list, so the page count is that list's size.
 */
package app.adapter2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fendevel.smartcity311.model.JodhpurFieldReportModel;

import java.util.ArrayList;

import app.fragment.FieldReportFragment;

class ReportPagerAdapter(fragmentManager: FragmentManager, data: ArrayList<JodhpurFieldReportModel>):
    FragmentStatePagerAdapter(fragmentManager) {
    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Fragment {
        return FieldReportFragment.Factory.create(data[position], position)
    }

    private var data = ArrayList<JodhpurFieldReportModel>()

    init {
        this.data = data
    }
}
