/*
 * A LinearLayout for an invoice row: it looks up its check box and content text once inflation
 * finishes, then shows an FPInfo's invoice text through setData.
 */
package com.renlator.bookprice.adpader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlator.bookprice.R;
import com.renlator.bookprice.info.FPInfo;

public class FpItemView extends LinearLayout {
	private CheckBox mCheckBox;
	private TextView mfp_content;

	public FpItemView(Context context) {
		super(context);
	}

	public FpItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The lookups happen here because child views exist only after inflation. A view built in
		// code without inflating children keeps both fields null.
		mCheckBox = (CheckBox) findViewById(R.id.cbox);
		mfp_content = (TextView) findViewById(R.id.fp_content);
	}

	public CheckBox getCheckBox() {
		return mCheckBox;
	}

	public void setMCheckBox(CheckBox mCheckBox) {
		this.mCheckBox = mCheckBox;
	}

	public void setData(FPInfo fpInfo) {
		// A failure to read the invoice, such as a null fpInfo, leaves the text empty.
		try {
			mfp_content.setText(fpInfo.getInvoice());
		}
		catch (Exception e) {
			mfp_content.setText("");
		}
	}
}
