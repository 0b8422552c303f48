/*
 * Wraps one ProgressDialog for the given context. progressBarDialog configures and shows it as a
 * spinner, and concel or the dialog's Cancel button dismisses it.
 */
package com.renlator.bookprice.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtils {
	private ProgressDialog m_pDialog;
	private Context dialogContext;

	public ProgressUtils(Context context) {

		dialogContext = context;
		m_pDialog = new ProgressDialog(context);
	}

	/**
	 * Title and message are resource ids, and calling this again reconfigures and shows the same
	 * dialog.
	 */
	public void progressBarDialog(int strTitleId, int strMsgId) {
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setTitle(strTitleId);
		m_pDialog.setMessage(dialogContext.getResources().getText(strMsgId));
		m_pDialog.setIndeterminate(false);
		// The back key cannot dismiss it, so only the Cancel button or concel closes it.
		m_pDialog.setCancelable(false);

		m_pDialog.setButton(dialogContext.getResources().getText(
				android.R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_pDialog.cancel();
			}
		});
		m_pDialog.show();
	}

	public void concel() {
		m_pDialog.cancel();
	}
}
