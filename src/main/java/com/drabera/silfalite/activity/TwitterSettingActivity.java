/*
 * Hosts the settings screens and dispatches every settings action from one callback. onCreate
 * loads the shared SettingsPrefs into the static prefs field, applies theme and locale, and places
 * the system settings fragment. onResult maps each key string to one of three outcomes: a
 * secondary fragment swapped in under a tag, a choice or input dialog whose listener stores the
 * picked value, or a launch of another activity. Listener classes such as ProxyHostClickListener
 * write through the static prefs and call removeFragment. prefs must therefore be assigned in
 * onCreate before any dialog can fire.
 */
package com.drabera.silfalite.activity;

import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drabera.silfalite.listener.ResultCallback;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.ViewUtils;

import java.util.ArrayList;

public class TwitterSettingActivity
        extends android.support.v7.a.u
        implements ResultCallback
{
    /**
     * Static so that the dialog listeners can write settings without holding their own
     * SettingsPrefs; it is replaced on every onCreate.
     */
    static SettingsPrefs prefs;
    private android.support.v4.app.ai fragmentManager;

    @Override
    public void onResult(String str, android.support.v4.util.ArrayMap<String, Object> args) {
        if ("settings:secondary:system:account".equals(str)) {
            // The account list is swapped in without a tag, unlike the screens below, so
            // removeFragment cannot find it.
            fragmentManager.a().b(0x7f0e0083, AccountsFragment.newInstance()).a((String)null).b();
        } else {
            if ("settings:secondary:system:account:settings".equals(str)) {
                // With null args this key leaves the screen unchanged.
                if (args != null) {
                    // The tag lets the screen be found again later by tag, as removeFragment does.
                    fragmentManager.a().b(0x7f0e0083, StreamSettingsFragment.newInstance(((Long)args.get("userId")).longValue(), (String)args.get("screenName")), "silfa:fragment:TwitterAccountSettingsFragment").a((String)null).b();
                    return;
                }
                return;
            }
            if ("settings:secondary:notification".equals(str)) {
                fragmentManager.a().b(0x7f0e0083, NotificationSettingsFragment.newInstance(((Long)args.get("userId")).longValue(), (String)args.get("screenName")), "silfa:fragment:TwitterNotifyFragment").a((String)null).b();
                return;
            }
            if ("settings:secondary:system:display".equals(str)) {
                fragmentManager.a().b(0x7f0e0083, DisplaySettingsFragment.newInstance(), "silfa:fragment:TwitterDisplayFragment").a((String)null).b();
                return;
            }
            if ("settings:secondary:system:network".equals(str)) {
                fragmentManager.a().b(0x7f0e0083, NetworkSettingsFragment.newInstance(), "silfa:fragment:NetworkFragment").a((String)null).b();
                return;
            }
            if ("settings:secondary:network:cache:clear".equals(str)) {
                // The account is looked up by the id passed in args.
                TwitterAccount twitteraccount = TwitterAccount.findByUserId(((Long)args.get("userId")).longValue());
                // For the account marked currentActive == 1, the clearing is handed to
                // HomeActivity with request 3 and this screen finishes. For any other account the
                // data is cleared right here.
                if (twitteraccount.currentActive == 1) {
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.setFlags(0x10000000);
                    intent.putExtra("request", 3);
                    startActivity(intent);
                    finish();
                } else {
                    // The per-account temp prefs are named "temp:" + userId. This is the same name
                    // TwitterTrendActivity opens, so clearAll also drops that screen's saved place
                    // and list state.
                    PrefsEditor prefseditor = new PrefsEditor(this, (new StringBuilder()).append("temp:").append(twitteraccount.userId).toString());
                    prefseditor.clearAll();
                    TwitterAccount.purgeAccountData(twitteraccount.userId);
                    // The whole app cache directory is deleted, not only this account's part.
                    AppUtils.deleteRecursively(getCacheDir());
                    Toast.makeText(this, getString(0x7f07004e), 0).show();
                    return;
                }
            } else {
                if ("settings:secondary:display:theme".equals(str)) {
                    // Each choice dialog below follows one pattern: a title, a negative button
                    // with a null listener that only dismisses, and a single-choice list
                    // preselected from a stored index. A listener receives the picked position.
                    android.support.v7.a.t t = new android.support.v7.a.t(this);
                    t.a(getString(0x7f070132));
                    t.b(getString(0x7f0700b4), null);
                    // The id array runs parallel to the three labels below, so position i in the
                    // list selects entry i. Both must stay in the same order.
                    android.content.DialogInterface.OnClickListener onclicklistener = new ThemeSelectListener(this, new int[]{0x7f090094, 0x7f090093, 0x7f090095});
                    t.a(new CharSequence[]{
                        getString(0x7f070134), getString(0x7f070133), getString(0x7f070135)
                    }, prefs.getInt("system_theme_index", 0), onclicklistener);
                    t.b().show();
                    return;
                }
                if ("settings:secondary:display:tweet".equals(str)) {
                    android.support.v7.a.t t1 = new android.support.v7.a.t(this);
                    t1.a(getString(0x7f07013f));
                    t1.b(getString(0x7f0700b4), null);
                    TweetStyleSelectListener tweetstyleselectlistener = new TweetStyleSelectListener(this);
                    t1.a(new CharSequence[] {
                        getString(0x7f0700bd), getString(0x7f0700ae)
                    }, prefs.getInt("tweet_style", 0), tweetstyleselectlistener);
                    t1.b().show();
                    return;
                }
                if ("settings:secondary:display:avatar".equals(str)) {
                    android.support.v7.a.t t2 = new android.support.v7.a.t(this);
                    t2.a(getString(0x7f0700a6));
                    t2.b(getString(0x7f0700b4), null);
                    AvatarShapeSelectListener avatarshapeselectlistener = new AvatarShapeSelectListener(this);
                    t2.a(new CharSequence[] {
                        getString(0x7f070129), getString(0x7f0700b0)
                    }, prefs.getInt("avatar_shape", 0), avatarshapeselectlistener);
                    t2.b().show();
                    return;
                }
                if ("settings:secondary:system:feedback".equals(str)) {
                    // A SENDTO intent with a mailto URI limits the chooser to mail apps. If no app
                    // can handle it, the exception is swallowed and nothing is shown.
                    Intent intent1 = new Intent("android.intent.action.SENDTO");
                    intent1.setData(Uri.parse("mailto:feedback@app.example"));
                    try {
                        startActivity(Intent.createChooser(intent1, "Send feedback"));
                        return;
                    } catch (ActivityNotFoundException activitynotfoundexception1) {
                        return;
                    }
                } else if ("settings:secondary:system:rate".equals(str)) {
                    String s = getPackageName();
                    try {
                        // The market scheme for this package is tried first. If no activity
                        // handles it, the web page for the same package id is opened instead.
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder()).append("market://details?id=").append(s).toString())));
                        return;
                    } catch (ActivityNotFoundException activitynotfoundexception) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder()).append("https://play.google.com/store/apps/details?id=").append(s).toString())));
                        return;
                    }
                } else {
                    if ("settings:secondary:display:lang".equals(str)) {
                        // The locale codes run parallel to the four labels below. "default" pairs
                        // with the first label, and the listener maps the picked position to the
                        // code at that index.
                        String as[] = new String[]{
                            "default", "en", "zh_TW", "zh_CN"
                        };
                        android.support.v7.a.t t3 = new android.support.v7.a.t(this);
                        t3.a(getString(0x7f070121));
                        t3.b(getString(0x7f0700b4), null);
                        LanguageSelectListener languageselectlistener = new LanguageSelectListener(this, as);
                        t3.a(new CharSequence[] {
                            getString(0x7f0700bd), getString(0x7f0700de), getString(0x7f0700dd), getString(0x7f0700dc)
                        }, prefs.getInt("system_language_index", 0), languageselectlistener);
                        t3.b().show();
                        return;
                    }
                    if ("settings:secondary:notification:sound".equals(str)) {
                        // Sound settings are stored per account, so a SettingsPrefs built for this
                        // userId is used instead of the shared prefs.
                        SettingsPrefs settingsprefs = new SettingsPrefs(this, ((Long)args.get("userId")).longValue());
                        android.support.v7.a.t t4 = new android.support.v7.a.t(this);
                        // Two parallel lists are built. arraylist holds sound URIs and arraylist1
                        // holds their labels. The empty URI at index 0 pairs with the fixed label
                        // added first to arraylist1. loadRingtones then appends to both in the
                        // same order, keeping every index aligned.
                        ArrayList arraylist = new ArrayList();
                        arraylist.add("");
                        ArrayList arraylist1 = new ArrayList();
                        arraylist1.add(getString(0x7f0700fe));
                        arraylist1.addAll(loadRingtones(arraylist));
                        t4.a(getString(0x7f070123));
                        NotificationSoundSelectListener notificationsoundselectlistener = new NotificationSoundSelectListener(this, settingsprefs, arraylist1, arraylist);
                        // The stored "notification_sound_index" preselects a row and defaults to
                        // 0, the entry with the empty URI.
                        t4.a((CharSequence[])arraylist1.toArray(new CharSequence[arraylist1.size()]), settingsprefs.getInt("notification_sound_index", 0), notificationsoundselectlistener);
                        t4.b(getString(0x7f0700b4), null);
                        // The positive button gets NotifyFragmentClickListener with the same
                        // per-account prefs the list listener writes to.
                        t4.a(getString(0x7f07011c), new NotifyFragmentClickListener(this, settingsprefs));
                        t4.b().show();
                        return;
                    }
                    if ("settings:secondary:network:sleep:start".equals(str)) {
                        // With nothing saved, the dialog starts at 21:30 for the start and 7:30 for
                        // the end, in 12-hour mode.
                        TimePickerDialog timepickerdialog = new TimePickerDialog(this, new SleepFromTimeListener(this), prefs.getInt("sleep_from_hour", 21), prefs.getInt("sleep_from_minute", 30), false);
                        timepickerdialog.show();
                        return;
                    }
                    if ("settings:secondary:network:sleep:end".equals(str)) {
                        // The end time defaults to 7:30 and is handled by its own listener.
                        TimePickerDialog timepickerdialog1 = new TimePickerDialog(this, new SleepToTimeListener(this), prefs.getInt("sleep_to_hour", 7), prefs.getInt("sleep_to_minute", 30), false);
                        timepickerdialog1.show();
                        return;
                    }
                    if ("settings:secondary:network:proxy:host".equals(str)) {
                        LinearLayout linearlayout = new LinearLayout(this);
                        EditText edittext = new EditText(this);
                        // The saved host is prefilled when one exists; otherwise the hint shows.
                        String s2 = prefs.getString("http_proxy_host", null);
                        if (s2 != null) {
                            edittext.setText(s2);
                        }
                        edittext.setHint(getString(0x7f070096));
                        edittext.setSingleLine(true);
                        linearlayout.setPadding(40, 40, 40, 40);
                        linearlayout.addView(edittext);
                        // The params are read only after addView, because adding the field to the
                        // LinearLayout is what gives it LinearLayout params to cast to.
                        android.widget.LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams)edittext.getLayoutParams();
                        // The field fills the dialog's width and wraps its height.
                        layoutparams.width = -1;
                        layoutparams.height = -2;
                        edittext.setLayoutParams(layoutparams);
                        android.support.v7.a.t t5 = new android.support.v7.a.t(this);
                        t5.a(getString(0x7f07010f));
                        t5.b(linearlayout);
                        ProxyHostClickListener proxyhostclicklistener = new ProxyHostClickListener(this, edittext);
                        t5.a(getString(0x7f07011c), proxyhostclicklistener);
                        t5.b(getString(0x7f0700b4), null);
                        t5.b().show();
                        return;
                    }
                    if ("settings:secondary:network:proxy:post".equals(str)) {
                        LinearLayout linearlayout1 = new LinearLayout(this);
                        EditText edittext1 = new EditText(this);
                        edittext1.setHint(getString(0x7f070097));
                        edittext1.setSingleLine(true);
                        // Only digits can be typed, so the port listener receives numeric text.
                        edittext1.setInputType(InputType.TYPE_CLASS_NUMBER);
                        // A port is shown only when the stored value is positive. The -1 default
                        // means no port is saved.
                        if (prefs.getInt("http_proxy_port", -1) > 0) {
                            int i = prefs.getInt("http_proxy_port", -1);
                            edittext1.setText((new StringBuilder()).append("").append(i).toString());
                        }
                        linearlayout1.setPadding(40, 40, 40, 40);
                        linearlayout1.addView(edittext1);
                        android.widget.LinearLayout.LayoutParams layoutparams1 = (android.widget.LinearLayout.LayoutParams)edittext1.getLayoutParams();
                        layoutparams1.width = -1;
                        layoutparams1.height = -2;
                        edittext1.setLayoutParams(layoutparams1);
                        android.support.v7.a.t t6 = new android.support.v7.a.t(this);
                        t6.a(getString(0x7f070110));
                        t6.b(linearlayout1);
                        ProxyPortConfirmListener proxyportconfirmlistener = new ProxyPortConfirmListener(this, edittext1);
                        t6.a(getString(0x7f07011c), proxyportconfirmlistener);
                        t6.b(getString(0x7f0700b4), null);
                        t6.b().show();
                        return;
                    }
                }
            }
        }
    }

    public ArrayList<String> loadRingtones(ArrayList<String> arraylist) {
        RingtoneManager ringtonemanager = new RingtoneManager(this);
        ringtonemanager.setType(2);
        Cursor cursor = ringtonemanager.getCursor();
        ArrayList<String> arraylist1 = new ArrayList<String>();
        while (cursor.moveToNext()) {
            String s = cursor.getString(1);
            String s1 = cursor.getString(0);
            arraylist.add((new StringBuilder()).append(cursor.getString(2)).append("/").append(s1).toString());
            arraylist1.add(s);
        }
        return arraylist1;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // prefs is assigned first, because theme, locale and every dialog listener read it.
        prefs = new SettingsPrefs(this);
        // Theme and locale are applied before setContentView so that the inflated layout uses
        // them.
        ViewUtils.applyTheme(this, prefs);
        AppUtils.setLocale(this, prefs.getSystemLanguage());
        setContentView(0x7f040026);
        fragmentManager = f();
        // The system settings fragment is the base screen, and onResult swaps the other screens
        // over it.
        fragmentManager.a().b(0x7f0e0083, SystemSettingsFragment.newInstance()).b();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void removeFragment(String s) {
        // The lookup is by tag, so only fragments added with a tag, such as
        // "silfa:fragment:NetworkFragment", can be removed. An unknown tag changes nothing.
        Fragment fragment = fragmentManager.a(s);
        android.support.v4.app.aw aw = fragmentManager.a();
        if (fragment != null) {
            aw.d(fragmentManager.a(s));
            aw.e(fragmentManager.a(s)).b();
        }
    }
}
