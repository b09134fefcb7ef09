/*
 * Reads and sets the checked radio button by its text instead of its id.
 */
package com.alrenor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
* 实现一个RadioGroup可以方便的实现获取与设置当前选中文本
*/
public class ValueRadioGroup extends RadioGroup {

	public ValueRadioGroup(Context context) {
		super(context);
	}
	
	public ValueRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getValue() {
		int btid = getCheckedRadioButtonId();
		// getCheckedRadioButtonId returns -1 when nothing is checked, and any id that is not
		// positive gives null.
		if (btid > 0) {
			View c = findViewById(btid);
			if (c instanceof RadioButton) {
				RadioButton rb = (RadioButton) c;
				CharSequence cs = rb.getText();
				return cs == null ? null : cs.toString();
			}
		}
		return null;
	}
	
	public void setValue(String value) {
		// Null or empty values are ignored, and only direct RadioButton children are scanned. The
		// first one whose text equals the value is checked; no match leaves the current choice
		// alone.
		if (TextUtils.isEmpty(value)) return;
		int cCount = getChildCount();
		for (int i = 0; i < cCount; ++i) {
			View c = getChildAt(i);
			if (c instanceof RadioButton) {
				RadioButton rb = (RadioButton) c;
				CharSequence cs = rb.getText();
				String curText = (cs == null ? null : cs.toString());
				if (value.equals(curText)) {
					check(c.getId());
					return;
				} 
			}
		}
	}

}
