/*
 * Shows a year, month and day in three text views and opens a material date picker dialog when the
 * date area is tapped. setup() inflates the layout, wires the click and shows placeholders through
 * setDate(null). A tap goes from onClick to showDatePicker, which starts the dialog at the stored
 * date or today. The dialog's onDateSet callback stores the chosen day, notifies the optional
 * listener and then redraws the text. The stored date is always at local midnight, or null when
 * nothing has been chosen yet.
 */
package com.alrenor.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import base.fragment.NavigationHelper;
import com.leimuliya.app.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * 显示年月日的控件,点击后弹出日期选择
 */
public class AlreNorDateView extends FrameLayout implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

	/**
	 * Selected day at local midnight, or null before any choice; refreshText() shows dashes while
	 * it is null.
	 */
	private Date date;

	private TextView yearView;
	private TextView monthView;
	private TextView dayView;

	public AlreNorDateView(Context context) {
		super(context);
		setup(context);
	}

	public AlreNorDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	public AlreNorDateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setup(context);
	}

	/** 根据传进来的上下文初始化一些内容 */
	private void setup(Context context) {
		// Inflates into this FrameLayout itself, so the year, month and day views can be looked up
		// on this view just below.
		View.inflate(getContext(), R.layout.alrenor_date_view, this);

		findViewById(R.id.date_area).setOnClickListener(this);

		yearView = (TextView) findViewById(R.id.year);
		monthView = (TextView) findViewById(R.id.month);
		dayView = (TextView) findViewById(R.id.day);

		setDate(null);
	}

	/**
	 * Seeds the dialog with the given date's year, zero-based month and day; onClick passes today
	 * when no date has been chosen yet.
	 */
	public void showDatePicker(FragmentManager fm, Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		DatePickerDialog dpd = DatePickerDialog.newInstance(this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

		dpd.setAccentColor(getContext().getResources().getColor(R.color.color_primary));

		dpd.show(fm, "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date_area: {
			Date date = this.date == null ? new Date() : this.date;
			// The fragment manager comes from the activity that NavigationHelper reports as
			// current, not from this view's own context.
			Activity activity = NavigationHelper.getInstance().getCurrent().getActivity();
			FragmentManager fm = activity.getFragmentManager();
			showDatePicker(fm, date);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		// The deprecated constructor takes years since 1900 and a zero-based month, giving local
		// midnight; for example, 2020, 0, 15 gives 15 January 2020 00:00.
		date = new Date(year - 1900, monthOfYear, dayOfMonth);
		// The listener runs before refreshText(), so getDate() already returns the new value
		// inside the callback.
		if (listener != null) {
			listener.onDateSet(this, date);
		}
		refreshText();
	}

	@Nullable
	public Date getDate() {
		return date;
	}

	public void setDate(@Nullable Date date) {
		// For example, 15 March 14:30 is stored as 15 March 00:00; a null argument is kept as
		// null.
		this.date = date == null ? null : new Date(date.getYear(), date.getMonth(), date.getDate());// 纯粹为了把钟内的信息去掉
		refreshText();
	}

	/** 根据date刷新文字显示 */
	private void refreshText() {
		if (date == null) {
			yearView.setText("----");
			monthView.setText("--");
			dayView.setText("--");
		} else {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			yearView.setText(String.valueOf(cal.get(Calendar.YEAR)));
			// Calendar months are zero-based, so one is added for display: March (2) shows as "3".
			monthView.setText(String.valueOf(cal.get(Calendar.MONTH) + 1));
			dayView.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
		}
	}

	/**
	 * At most one listener is kept, and setting a new one replaces it; null disables notification.
	 */
	private OnDateSetListener listener;

	/** 设置监听时间设置完毕 */
	public void setOnDateSetListener(OnDateSetListener listener) {
		this.listener = listener;
	}

	public interface OnDateSetListener {

		void onDateSet(AlreNorDateView view, Date date);

	}
}
