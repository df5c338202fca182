/*
 * Lists the request types stored locally for module 2 and opens NightRoundSubCategoryActivity for
 * the one tapped. onCreate inflates the binding, reads optional extras for zone, ward, title,
 * report id, duty id and the withoutMoreTak flag, queries DbHelper, and attaches a
 * RequestTypeAdapter. The adapter's callback forwards these values, plus the chosen category, to
 * the next screen through the getters.
 */
package com.fendevel.smartcity311.fieldapp.nightRound.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;

import app.database.DbHelper;
import app.databinding.NightRoundCategoryBinding2;

import com.google.gson.Gson;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.RequestType;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;

import java.sql.SQLException;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import fieldapp.nightround.adapter.RequestTypeAdapter;

import roboguice.activity.RoboActivity;

import kotlin.jvm.functions.Function1;

public final class NightRoundCategoryActivity extends RoboActivity {

	private String title = "";
	private Zone selectedZone;
	private Ward selectedWard;
	/**
	 * Starts as an empty list, so the adapter still gets a non-null list if the query throws.
	 */
	private List<? extends RequestType> requestTypes = CollectionsKt.emptyList();
	/**
	 * Stays false unless the "withoutMoreTak" extra is present.
	 */
	private boolean withoutMoreTak;
	private String reportId;

	/**
	 * Defaults to an empty string, but a present key with a null value replaces it with null.
	 */
	private String dutyId="";

	public NightRoundCategoryBinding2 binding;

	public final void onBackClick(View view) {
		finish();
	}

	@SuppressLint("SuspiciousIndentation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NightRoundCategoryBinding2 viewbinding = NightRoundCategoryBinding2.inflate(getLayoutInflater());
		// Stored before setContentView, because getBinding is used from here on.
		setBinding(viewbinding);
		setContentView(getBinding().getRoot());
		Bundle bundle;
		if ((bundle = getIntent().getExtras()) != null) {
			if (bundle.containsKey("title")) {
				String titleExtra = bundle.getString("title");
				// A "title" key present with a null value throws NullPointerException and stops
				// onCreate.
				Objects.requireNonNull(titleExtra);
				title = titleExtra;
			}

			if (bundle.containsKey("selectedZone")) {
				// Like the title, a present but null zone or ward throws instead of staying unset.
				selectedZone = Objects.requireNonNull((Zone) bundle.getSerializable("selectedZone"));
			}

			if (bundle.containsKey("selectedWard")) {
				selectedWard = Objects.requireNonNull((Ward) bundle.getSerializable("selectedWard"));
			}

			if (bundle.containsKey("report_id")) {
				reportId = bundle.getString("report_id");
			}

			if (bundle.containsKey("dutyId")) {
				dutyId = bundle.getString("dutyId");
			}


			if (bundle.containsKey("withoutMoreTak")) {
				withoutMoreTak = getIntent().getBooleanExtra("withoutMoreTak", false);
			}
		}

		getBinding().title.setText(title);
		try {
			// Loads RequestType rows whose "module" field equals 2; on SQLException the trace is
			// printed and the empty list is kept.
			requestTypes = UMApp.getApp().getDbHelper().queryByFields(RequestType.class, DbHelper.singleEntryMap("module", 2));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The adapter calls this with the tapped item, and it returns Unit.INSTANCE to satisfy
		// Kotlin's Function1.
		getBinding().setAdapter(new RequestTypeAdapter(requestTypes, new Function1() {

			@Override
			public Object invoke(Object item) {
				RequestType it = (RequestType) item;
				Intent intent = new Intent(NightRoundCategoryActivity.this, NightRoundSubCategoryActivity.class);
				Log.d("NightRoundCategory", "onCreate: cat " + it.getCategoryId());
				Gson gson = new Gson();
				String json = gson.toJson(it);
				Log.d("NightRoundCategory", "onCreate: cat all data " + json);
				// Zone and ward are added only when set, so the next screen can test for the keys.
				if (getSelectedZone() != null) {
					intent.putExtra("selectedZone", getSelectedZone());
				}

				if (getSelectedWard() != null) {
					intent.putExtra("selectedWard", getSelectedWard());
				}

				intent.putExtra("parent_cat", it);
				// The child screen's title becomes the category name, and "titletmp" carries this
				// screen's title; String.valueOf turns a null name into "null".
				intent.putExtra("title", String.valueOf(it.getName()));
				intent.putExtra("titletmp", getTitleText());

				// TextUtils.isEmpty treats null and "" alike, so an unset report id is not
				// forwarded.
				if (!TextUtils.isEmpty(getReportId())) {
					intent.putExtra("report_id", getReportId());
				}

				intent.putExtra("withoutMoreTak", NightRoundCategoryActivity.isWithoutMoreTak(NightRoundCategoryActivity.this));
				// Always forwarded, even when it is "" or null.
				intent.putExtra("dutyId", getDutyId());
				startActivity(intent);
				return Unit.INSTANCE;
			}
		}));
		// Adds vertical dividers between rows, built from the list's own context.
		DividerItemDecoration decoration = new DividerItemDecoration(getBinding().list.getContext(), DividerItemDecoration.VERTICAL);
		getBinding().list.addItemDecoration(decoration);
	}

	/**
	 * Static accessor the anonymous callback uses to read the private flag.
	 */
	public static final boolean isWithoutMoreTak(NightRoundCategoryActivity activity) {
		return activity.withoutMoreTak;
	}

	public final NightRoundCategoryBinding2 getBinding() {
		return binding;
	}

	public final String getDutyId() {
		return dutyId;
	}

	public final String getReportId() {
		return reportId;
	}

	public final Ward getSelectedWard() {
		return selectedWard;
	}

	public final Zone getSelectedZone() {
		return selectedZone;
	}

	public final String getTitleText() {
		return title;
	}

	public final void setBinding(NightRoundCategoryBinding2 binding) {
		this.binding = binding;
	}

}
