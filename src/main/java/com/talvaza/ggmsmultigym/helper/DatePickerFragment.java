/*
 * Opens on today's date; when the user confirms, onDateSet reads the "showDialog" argument to
 * decide where the result goes. Any other value, or no arguments at all, drops the picked date.
 */
package com.talvaza.ggmsmultigym.helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import com.talvaza.lifetime.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker dialog. The argument "showDialog" names the field the picked date goes to:
 * "userdob" writes it, as yyyy-MM-dd, into the host's tv_DOB.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        String target = getArguments() == null ? "" : getArguments().getString("showDialog", "");
        if (target.equals("userdob")) {
            // The host activity must hold a tv_DOB view for the "userdob" case.
            TextView dob = getActivity().findViewById(R.id.tv_DOB);
            // DatePicker months start at 0, hence month + 1; %02d pads, so month index 2 becomes
            // "03", and Locale.US keeps the digits ASCII whatever the device locale.
            dob.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
        }
    }
}
