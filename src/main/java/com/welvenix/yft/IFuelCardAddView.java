/*
 * Calls a fuel card add screen offers its presenter: its input fields, the button state, and one
 * toast per outcome or input error.
 */
package com.welvenix.yft;

import android.widget.EditText;

public interface IFuelCardAddView {

    EditText[] getEditText();

    void setBtnEnable(boolean isEnable);

    void toastEnterPhoneNum();

    void toastAddSuccess();

    void toastAddFaild();

    void toastVerifyCodeErr();

    void toastIdCardCodeErr();

    void toastCardBinded();

    void toastSysErr();
}
