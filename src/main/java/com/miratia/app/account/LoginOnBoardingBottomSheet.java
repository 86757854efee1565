/*
 * A FrameLayout that inflates the onboarding layout into itself and offers two ways forward.
 * Tapping a link in the sign-in text opens LoginActivity, and the sign-up button opens
 * SignupActivity. All three constructors end in init, so the view works whether it is inflated
 * from XML or built in code.
 */
package com.miratia.app.account;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvavia.miratia.R;
import com.google.android.material.button.MaterialButton;
import com.miratia.app.utils.TextViewLinkHandler;

public class LoginOnBoardingBottomSheet extends FrameLayout {

  @BindView(R.id.sign_in) AppCompatTextView signInTextView;
  @BindView(R.id.sign_up) MaterialButton signUpButton;


  public LoginOnBoardingBottomSheet(Context context) {
    super(context);
    init(context);
  }

  public LoginOnBoardingBottomSheet(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public LoginOnBoardingBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    // Inflating with this view as the root attaches the layout's views before ButterKnife looks
    // them up.
    inflate(context, R.layout.login_onboarding, this);

    ButterKnife.bind(this);

    // Any link in the sign-in text opens login; the clicked URL itself is ignored.
    signInTextView.setMovementMethod(new TextViewLinkHandler() {
      @Override public void onLinkClick(String url) {
        gotoLogin();
      }
    });
  }

  private void gotoLogin() {
    Intent intent = new Intent(getContext(), LoginActivity.class);
    // The activity is started from the view's own context with no extras or flags.
    getContext().startActivity(intent);
  }

  @OnClick(R.id.sign_up)
  public void onSignUpClicked(View view) {
    Intent intent = new Intent(getContext(), SignupActivity.class);
    getContext().startActivity(intent);
  }
}
