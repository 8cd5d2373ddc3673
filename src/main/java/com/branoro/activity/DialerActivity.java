/*
 * Runs an on-screen dial pad that types digits, '#' and '*' into one text field at the cursor and
 * then starts a call. hideSoftInputMethod keeps the system keyboard down, so every edit goes
 * through input, delete and longDelete, which rebuild the field text around the cursor and put the
 * cursor back. The call button runs callBegin, which checks the text against the two digit
 * patterns in isMobileNO and, if it passes, opens an action sheet in beginCallWay to choose
 * between two call routes. Lifecycle and click handlers also report to the NBS instrumentation
 * agent, pairing each enter or begin call with its exit or end call.
 */
package com.branoro.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.bean.CallBean;
import com.branoro.bean.ToastBean;
import com.branoro.connect.R;
import com.branoro.utils.AppUtil;
import com.branoro.widget.ActionSheet;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NBSInstrumented
public class DialerActivity extends McBaseActivity {
    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.phone_num)
    EditText phone_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation, including layout inflation
        // and binding, falls inside the trace that activityCreateEndIns closes at the end of this
        // method.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialer2);

        // Binding has to follow setContentView, because ButterKnife looks phone_num up in the
        // inflated layout and fails if the view is not there.
        ButterKnife.bind(this);

        // Needs the bound phone_num, so it can only run after ButterKnife.bind.
        hideSoftInputMethod(phone_num);
        getCustomActionBar().setTitle(getString(R.string.dialer_keybod));

        phone_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Each key is looked up by id and wired only if present, so a layout that omits some keys
        // still inflates and works; the handlers for missing keys simply never fire.
        View dial0View = findViewById(R.id.dialNum0);
        View dial1View = findViewById(R.id.dialNum1);

        View dial2View = findViewById(R.id.dialNum2);

        View dial3View = findViewById(R.id.dialNum3);

        View dial4View = findViewById(R.id.dialNum4);

        View dial5View = findViewById(R.id.dialNum5);

        View dial6View = findViewById(R.id.dialNum6);

        View dial7View = findViewById(R.id.dialNum7);

        View dial8View = findViewById(R.id.dialNum8);

        View dial9View = findViewById(R.id.dialNum9);

        View dialjView = findViewById(R.id.dialj);

        View dialxView = findViewById(R.id.dialx);

        View deleteView = findViewById(R.id.iv_delete);
        View callBeginView = findViewById(R.id.iv_call_begin);

        if (dial0View != null)
            dial0View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each listener wraps its handler in an enter/exit pair so the agent can time
                    // the click; the handler itself only edits the field text.
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    dialNum0();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        if (dial1View != null)
            dial1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    dialNum1();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        if (dial2View != null)
            dial2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    dialNum2();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        if (dial3View != null)
            dial3View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    dialNum3();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        if (dial4View != null)
            dial4View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    dialNum4();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        if (dial5View != null)
            dial5View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    dialNum5();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        if (dial6View != null)
            dial6View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    dialNum6();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        if (dial7View != null)
            dial7View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    dialNum7();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        if (dial8View != null)
            dial8View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    dialNum8();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        if (dial9View != null)
            dial9View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    dialNum9();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        if (dialjView != null)
            dialjView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    dialj();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        if (dialxView != null)
            dialxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    dialx();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        if (deleteView != null) {
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    delete();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            deleteView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    NBSActionInstrumentation.onLongClickEventEnter(view, this);
                    longDelete();
                    NBSActionInstrumentation.onLongClickEventExit();
                    // Returning true consumes the long press, so Android does not also deliver a
                    // click and delete does not run after the field has been cleared.
                    return true;
                }
            });
        }

        if (callBeginView != null) {
            callBeginView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    callBegin();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }


    // Keeps the field focusable for the cursor while suppressing the system keyboard
    public void hideSoftInputMethod(EditText editText) {
        // The window flag keeps the keyboard from opening on its own when the screen appears; the
        // call on the field below stops it opening when the field is tapped.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        int currentVersion = Build.VERSION.SDK_INT;

        String methodName = null;
        // API 16 and up use setShowSoftInputOnFocus, API 14 and 15 the older name
        // setSoftInputShownOnFocus; below 14 methodName stays null.
        if (currentVersion >= 16) {
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= 14) {
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            // With no method to call, TYPE_NULL is the fallback; it also keeps the keyboard away
            // but makes the field a non-text input.
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                // Looked up by name at run time so the same code builds and runs whatever the SDK
                // level; getMethod finds public methods, inherited ones from TextView included.
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                // Only a missing method falls back to TYPE_NULL; the other three failures are just
                // logged, leaving the keyboard governed by the window flag alone.
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Accepts the text if it matches either pattern in full: an 11-digit string whose first two
     * digits are 13, 14, 15, 17 or 18, or any run of 9 to 13 digits, since the second pattern
     * needs 2 to 5 digits followed by 7 or 8 more. For example 13812345678 passes the first,
     * 0101234567 (10 digits) passes only the second, and 12345678 or any text with '#' or '*'
     * fails both. Both patterns are compiled again on every call.
     */
    public static boolean isMobileNO(String mobile) {

        Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(mobile);
        Pattern pattern2 = Pattern.compile("\\d{2,5}\\d{7,8}");
        Matcher matcher2 = pattern2.matcher(mobile);
        return matcher.matches() || matcher2.matches();
    }


    /**
     * Offers two entries whose positions follow the order of titles, so position 0 is the
     * special_line entry and any other position the normal_line entry; tel is final because the
     * anonymous listener captures it.
     */
    void beginCallWay(final String tel) {
        List titles = new ArrayList<>();
        titles.add(0, getString(R.string.special_line));
        titles.add(1, getString(R.string.normal_line));


        ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int position, ActionSheet.ActionItem actionItem) {
                // Position 0 shows a loading state, passes the number to CallBean with an empty
                // second argument and hides the loading state after a fixed delay rather than on
                // any reply; the other entry hands the number to AppUtil.doCallAction.
                if (position == 0) {
                    showLoading(false);
                    CallBean.getInstance().telCall(tel, "");
                    delayHindLoading();
                } else {
                    AppUtil.doCallAction(tel, context);
                }
            }
        };

        // The cancel title comes from a different R class than the other titles; cancelling or
        // tapping outside only dismisses the sheet, since onDismiss does nothing.
        ActionSheet.createBuilder(context, getSupportFragmentManager())
                .setCancelButtonTitle(com.branoro.course.R.string.cancel)
                .setOtherButtonTitles((String[]) titles.toArray(new String[0]))
                .setCancelableOnTouchOutside(true).setListener(actionSheetListener).build().show();
    }

    void delayHindLoading() {
        // new Handler() binds to the looper of the calling thread, here the main thread from a
        // click, and hideLoading runs 2000 ms later whatever happened to the call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 2000);
    }


    /**
     * Inserts content at the cursor and moves the cursor one place right. Input stops once the
     * text is longer than 12 characters, so the field tops out at 13, the longest string the
     * second pattern in isMobileNO accepts. Example: text 12 with the cursor at 1 and content 5
     * gives 1 + 5 + 2 = 152 with the cursor at 2.
     */
    private void input(String content) {
        int index = phone_num.getSelectionStart();

        String text = phone_num.getText().toString();

        if (text.length() > 12) {
            return;
        }

        // Both halves are split at the selection start, so with a highlighted range the new
        // character goes in before it and nothing is replaced.
        String start = text.substring(0, index);
        String end = text.substring(phone_num.getSelectionStart(), text.length());

        phone_num.setText(start + content + end);

        // setText resets the cursor, which is why it is restored to index + 1 straight after.
        phone_num.setSelection(index + 1, index + 1);
    }

    void dialNum0() {
        input("0");
    }

    void dialNum1() {
        input("1");
    }

    void dialNum2() {
        input("2");
    }

    void dialNum3() {
        input("3");
    }

    void dialNum4() {
        input("4");
    }

    void dialNum5() {
        input("5");
    }

    void dialNum6() {
        input("6");
    }

    void dialNum7() {
        input("7");
    }

    void dialNum8() {
        input("8");
    }

    void dialNum9() {
        input("9");
    }

    void dialj() {
        input("#");
    }

    void dialx() {
        input("*");
    }

    /**
     * Removes the single character just left of the cursor; at index 0 there is nothing to its
     * left, so it returns unchanged. Example: text 152 with the cursor at 2 becomes 1 + 2 = 12
     * with the cursor at 1.
     */
    void delete() {
        int index = phone_num.getSelectionStart();

        if (index <= 0) {
            return;
        }

        String text = phone_num.getText().toString();

        String start = text.substring(0, index - 1);
        String end = text.substring(phone_num.getSelectionStart(), text.length());

        phone_num.setText(start + end);

        phone_num.setSelection(index - 1, index - 1);
    }

    /**
     * Clears the whole field in one step; it is wired to the long press on the delete key.
     */
    void longDelete() {
        phone_num.setText("");
    }

    /**
     * Checks the field before offering a call: empty text shows one toast, text that fails
     * isMobileNO shows another, and only text that passes reaches beginCallWay.
     */
    void callBegin() {
        String tel = phone_num.getText().toString();
        if (tel.length() > 0) {
            if (isMobileNO(tel)) {
                beginCallWay(tel);
            } else {
                ToastBean.getInstance().showToast("号码不正确");
            }
        } else {
            ToastBean.getInstance().showToast("号码不能为空");
        }
    }

    /**
     * Each override from here on reports to the agent around the super call; onKeyDown reports the
     * key code and then lets the base class handle the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start is reported to the state monitor before super and closed by activityStartEndIns
        // after it; onStop reports the stop before super with no closing call.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
