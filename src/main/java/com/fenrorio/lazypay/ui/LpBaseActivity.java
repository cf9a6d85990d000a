/*
 * Base screen for the LazyPay activities, holding the helpers they share: a non-cancelable
 * progress dialog, confirmation and cancel dialogs, an error snackbar, toolbar and user-detail
 * setup, merchant logo loading, and the exit paths. On create it fetches the LpApiWrapper and the
 * LazyPayConfig from LpSession. Each failure or cancel helper reports through the wrapper and then
 * finishes the activity. setUpToolbar and setUpUserDetails look up views by id, so they only work
 * once a layout with those ids is set. setUpUserDetails must run before setMerchantLogo, which
 * otherwise finds no logo view and shows nothing.
 */
package com.fenrorio.lazypay.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.citrus.sdk.Callback;
import com.citrus.sdk.CitrusUser;
import com.citrus.sdk.response.CitrusError;
import com.fenrorio.graphics.AssetDownloadManager;
import com.fenrorio.lazypay.R;
import com.fenrorio.lazypay.common.LazyPay;
import com.fenrorio.lazypay.common.LazyPayConfig;
import com.fenrorio.lazypay.common.LpSession;
import com.fenrorio.lazypay.network.LpApiWrapper;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class LpBaseActivity extends AppCompatActivity {
    private static final String EMAIL_PATTERN =
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
                    "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /**
     * Created in onCreate and set to null in onDestroy; displayProgress uses it without a null
     * check, so it needs a live activity.
     */
    private LpProgressBar lpProgressBar;
    protected LazyPayConfig lpConfig;
    protected LpApiWrapper lpApiWrapper;

    private Toolbar toolbar;
    public ImageView toolbar_back_btn;
    ImageView merchant_logo_imageView;

    /**
     * Kept across calls so showTxnCancelDialog can tell whether a dialog is already up.
     */
    private Dialog cancelTxnDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lpProgressBar = new LpProgressBar(this);
        // Back presses and outside taps cannot dismiss it; only clearProgressBar does.
        lpProgressBar.setCancelable(false);
        lpApiWrapper = LpApiWrapper.getInstance(this);
        lpConfig = LpSession.getInstance(this).getLazyPayConfig();
    }

    public static boolean validate(final String emailId) {
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(emailId);
        return matcher.matches();
    }

    /**
     * Builds a due-date label from today: days 1 to 15 give the 18th of the current month, and
     * later days give the 3rd of the next month. Day 15 passes the first test, so it takes the
     * 18th branch.
     */
    public String getTxnDate(){
        StringBuilder result=new StringBuilder();
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(new Date());
        int year=calendar.get(Calendar.YEAR);
        int month=calendar.get(Calendar.MONTH);
        int date=calendar.get(Calendar.DAY_OF_MONTH);
        if (date>=1 && date<=15){
            result.append("18th ").append(getMonth(month)).append(", ").append(year);
        }else if (date>=15 && date<=31){
            // After December the due date falls in January of the next year
            int nextMonth = (month + 1) % 12;
            int nextYear = nextMonth == 0 ? year + 1 : year;
            result.append("3rd ").append(getMonth(nextMonth)).append(", ").append(nextYear);
        }
        return result.toString();
    }

    private String getMonth(int month){
        // The index follows Calendar.MONTH, with 0 for January, and the names are the default
        // locale's full month names.
        return new DateFormatSymbols().getMonths()[month];
    }

    protected void showTxnCancelDialog(final boolean isCancelTxn) {
        // Acts as a toggle: a call while the dialog shows only dismisses it; otherwise a fresh
        // dialog is built each time.
        if (cancelTxnDialog != null && cancelTxnDialog.isShowing()) {
            cancelTxnDialog.dismiss();
        } else {
            cancelTxnDialog = new Dialog(LpBaseActivity.this);
            cancelTxnDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            final View dialogView = View.inflate(this, R.layout.dialog_cancel_txn, null);

            final Button yesCancel = (Button) dialogView.findViewById(R.id.btn_yes_cancel_txn);
            final Button noCancel = (Button) dialogView.findViewById(R.id.btn_no_cancel_txn);

            yesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LazyPay.isValidClick()) {
                        cancelTxnDialog.dismiss();
                        // The action is posted 200 ms after dismissal on this thread's looper.
                        // With isCancelTxn true it cancels through the API behind a progress
                        // dialog; with false it reports a user cancel and finishes at once.
                        Handler handler = new Handler(Looper.myLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isCancelTxn) {
                                    cancelTransaction();
                                } else {
                                    handleLazyPayCancel("Transaction cancelled by user");
                                }
                            }
                        }, 200);
                    }
                }
            });

            noCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LazyPay.isValidClick()) {
                        cancelTxnDialog.dismiss();
                    }
                }
            });

            // The window background is transparent, so only the plain white rectangle set on the
            // content view is visible.
            cancelTxnDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setCustomBackground(getColor(this, R.color.citrus_white), dialogView, this, false);
            cancelTxnDialog.setContentView(dialogView);
            cancelTxnDialog.show();
        }
    }

    protected void showErrorSnackbar(String message) {
        final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.dummy_error_view);
        // The current layout must contain a CoordinatorLayout with id dummy_error_view to anchor
        // the snackbar.
        TSnackbar snackbar = TSnackbar.make(coordinatorLayout, message, 0);
        snackbar.setActionTextColor(Color.WHITE);

        snackbar.setIconLeft(R.drawable.lp_img_error, 18);
        snackbar.setIconPadding(8);

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#FFCCCC"));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        Button textView_action = (Button) snackbarView.findViewById(R.id.snackbar_action);
        // The action button is hidden, leaving only the icon and the message text.
        textView_action.setVisibility(View.GONE);
        textView.setTextColor(ContextCompat.getColor(this, R.color.button_color));

        snackbar.show();
    }

    /**
     * Set by showBottomSheetDialog to its latest listener; the click handlers there use the
     * captured parameter, not this field.
     */
    OnHandleUserConfirmation onHandleUserConfirmation;

    public interface OnHandleUserConfirmation {
        void onUserConfirmed();

        void onUserCancel();
    }

    /**
     * The header comes from a string resource filled with the configured amount and the getTxnDate
     * label, rendered as HTML. Each button dismisses the sheet and calls the matching listener
     * method 200 ms later. Back or an outside tap dismisses the cancelable sheet without calling
     * either method.
     */
    public void showBottomSheetDialog(final OnHandleUserConfirmation onHandleUserConfirmation) {
        this.onHandleUserConfirmation = onHandleUserConfirmation;

        final Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        View sheetView = View.inflate(this, R.layout.dialog_agree_to_txn, null);

        TextView agreeToDialogHeader = (TextView) sheetView.findViewById(R.id.header_agree_to_txn_dialog);
        // Nougat added the flags overload of Html.fromHtml; older releases use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            agreeToDialogHeader.setText(Html.fromHtml(getString(R.string.label_header_agree_to_txn_dialog, LpSession.getInstance(this).getLazyPayConfig().getAmount().getValue(), getTxnDate()), Html.FROM_HTML_MODE_LEGACY));
        }else{
            agreeToDialogHeader.setText(Html.fromHtml(getString(R.string.label_header_agree_to_txn_dialog, LpSession.getInstance(this).getLazyPayConfig().getAmount().getValue(), getTxnDate())));
        }

        Button agreeToTxn = (Button) sheetView.findViewById(R.id.btn_agree_txn);
        Button cancelTxn = (Button) sheetView.findViewById(R.id.btn_cancel_txn);


        agreeToTxn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LazyPay.isValidClick()) {
                    mBottomSheetDialog.dismiss();
                    Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onHandleUserConfirmation.onUserConfirmed();
                        }
                    }, 200);
                }
            }
        });

        cancelTxn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LazyPay.isValidClick()) {
                    mBottomSheetDialog.dismiss();
                    Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onHandleUserConfirmation.onUserCancel();
                        }
                    }, 200);
                }
            }
        });

        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();

    }

    private void setUpTnC() {
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /**
     * Converts dp to pixels and rounds to nearest by adding 0.5 before truncating, e.g. 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int getPixelSize(int multiplier, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((multiplier * scale) + 0.5f);
    }

    public static void setCustomBackground(int color, View view, Context context, boolean isRounded) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setColor(color);
        // A 10 dp corner radius, converted to pixels for this screen.
        if (isRounded)
            shapeDrawable.setCornerRadius(getPixelSize(10, context));
        // setBackground exists from Jelly Bean on; older releases take setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(shapeDrawable);
        else
            view.setBackgroundDrawable(shapeDrawable);
    }

    public void setMerchantLogo() {
        ImageLoader imageLoader = AssetDownloadManager.getInstance().getImageLoader();
        String merchantLogo = LpSession.getInstance(this).getMerchantLogo();
        // With no logo URL or no image loader, the view is hidden instead of loaded.
        if (!TextUtils.isEmpty(merchantLogo) && imageLoader != null) {
            imageLoader.get(merchantLogo, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Responses are ignored once the activity is finishing. The view is null if
                    // setUpUserDetails never ran, and then nothing is shown.
                    if (!isFinishing() && merchant_logo_imageView != null) {
                        merchant_logo_imageView.setImageBitmap(response.getBitmap());
                        merchant_logo_imageView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!isFinishing() && merchant_logo_imageView != null) {
                        merchant_logo_imageView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } else {
            if (merchant_logo_imageView != null) {
                merchant_logo_imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Issues the same logo request as setMerchantLogo with a listener that does nothing, so any
     * effect comes from the image loader itself.
     */
    public void saveMerchantLogo() {
        ImageLoader imageLoader = AssetDownloadManager.getInstance().getImageLoader();
        String merchantLogo = LpSession.getInstance(this).getMerchantLogo();
        if (!TextUtils.isEmpty(merchantLogo) && imageLoader != null) {
            imageLoader.get(merchantLogo, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Saving Merchant Logo in AssetDownloadManager
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Saving Merchant Logo in AssetDownloadManager failure
                }
            });
        }
    }

    public void setUpUserDetails() {
        merchant_logo_imageView = (ImageView) findViewById(R.id.merchant_logo);

        // Requires a CitrusUser in the session config.
        CitrusUser citrusUser = LpSession.getInstance(LpBaseActivity.this).getLazyPayConfig().getCitrusUser();
        TextView user_email_textView = (TextView) findViewById(R.id.toolbar_user_email);
        TextView user_mobile_textView = (TextView) findViewById(R.id.toolbar_user_mobile);

        // An empty email hides its row; the mobile number is set unconditionally.
        if (TextUtils.isEmpty(citrusUser.getEmailId())) {
            user_email_textView.setVisibility(View.GONE);
        } else {
            user_email_textView.setVisibility(View.VISIBLE);
            user_email_textView.setText(citrusUser.getEmailId());
        }

        user_mobile_textView.setText(citrusUser.getMobileNo());

    }

    protected void showResult(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);

        // The OK button closes the dialog only when LazyPay.isValidClick() allows the click.
        builder.setPositiveButton(R.string.lp_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (LazyPay.isValidClick())
                    dialog.cancel();
            }
        });

        builder.show();
    }

    protected void handleIneligibleUser() {
        handleIneligibleUser("User not eligible for LazyPay");
    }

    /**
     * Handled as a failure: it reports through the wrapper and finishes the activity.
     */
    protected void handleIneligibleUser(String errorMsg) {
        handleLazyPayFailure(errorMsg);
    }

    /**
     * Replaces any current message and shows the dialog, which then stays up until
     * clearProgressBar.
     */
    protected void displayProgress(String progressMsg) {
        lpProgressBar.setMessage(progressMsg);
        lpProgressBar.show();
    }

    protected void updateProgress(String progressMsg) {
        // Only updates a dialog that is already showing, so it never opens one.
        if (lpProgressBar != null && lpProgressBar.isShowing()) {
            lpProgressBar.setMessage(progressMsg);
        }
    }

    protected void clearProgressBar() {
        if (lpProgressBar != null) lpProgressBar.dismiss();
    }

    /**
     * Each failure and cancel helper hands the message or error to LpApiWrapper and then finishes
     * this activity.
     */
    protected void handleLazyPayFailure(String errorMsg) {
        lpApiWrapper.handleLazyPayFailure(errorMsg);
        this.finish();
    }

    protected void handleLazyPayCancel(String errorMsg) {
        lpApiWrapper.handleLazyPayCancel(errorMsg);
        this.finish();
    }

    protected void handleLazyPayCancel(CitrusError citrusError) {
        lpApiWrapper.handleLazyPayCancel(citrusError);
        this.finish();
    }

    protected void handleLazyPayFailure(CitrusError citrusError) {
        lpApiWrapper.handleLazyPayFailure(citrusError);
        this.finish();
    }

    public void setUpToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar_back_btn = (ImageView) findViewById(R.id.toolbar_back_btn);
    }

    /**
     * On success the activity just finishes, with no cancel report; on error the failure is
     * reported through the wrapper before finishing.
     */
    private void cancelTransaction() {
        displayProgress("Cancelling transaction..");
        lpApiWrapper.cancelTransaction(new Callback<Boolean>() {
            @Override
            public void success(Boolean aBoolean) {
                clearProgressBar();
                LpBaseActivity.this.finish();
            }

            @Override
            public void error(CitrusError error) {
                clearProgressBar();
                handleLazyPayFailure(error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the reference is dropped. After that, clearProgressBar
        // and updateProgress skip it through their null checks.
        clearProgressBar();

        lpProgressBar = null;
        super.onDestroy();
    }
}
