/*
 * Home menu activity for phone and TV layouts: tiles open the live, movie and series screens, and
 * the info tile swaps in a settings panel that leads to help, aspect ratio, player choice, cache
 * clearing, sign-out, lock-code change and category locking. Panels are shown and hidden by
 * visibility inside one layout, and the currentView string records which one is on top so
 * onKeyDown can turn Back into one step out. Categories arrive through ChooseViewModel's LiveData
 * into the list drawn by AdapterCategories, and lock taps return through the adapter callback to
 * the view model. A clock receiver runs from onStart to onStop.
 */
package app.ott.com.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ott.com.R;
import app.ott.com.ZalApp;
import app.ott.com.data.model.liveCategories.LiveCategoryModel;
import app.ott.com.data.sharedPreference.PreferencesHelper;
import app.ott.com.ui.introActivity.IntroActivity;
import app.ott.com.ui.live.LiveZalPlayer;
import app.ott.com.ui.live.subMenu.AdapterCategories;
import app.ott.com.ui.login.Login;
import app.ott.com.ui.vod.VodZalPlayer;
import app.ott.com.ui.vod.movies.MoviesActivity;
import app.ott.com.ui.vod.series.SeriesActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the adapter's callback interface so AdapterCategories can report focus, selection and
 * lock taps on a category back to this activity; of the three callbacks here, only LockCategory
 * does any work.
 */
public class Choose extends AppCompatActivity implements AdapterCategories.ICategoriesCallback {

    /**
     * Device type labels. onCreate assigns MOBILE or TV to device_type, and the dialog methods
     * compare against MOBILE to pick a layout and width.
     */
    public static final String MOBILE = "mobile";
    public static final String TABLET = "tablet";
    public static final String TV = "tv";
    /**
     * Set once in onCreate from ZalApp.getDeviceType; the dialog methods call equals on it to
     * choose between the phone and TV variants.
     */
    public String device_type;
    @BindView(R.id.linearLive)
    LinearLayout live;
    @BindView(R.id.help_View)
    ConstraintLayout help_View;
    @BindView(R.id.categoryLayoutMenu)
    ConstraintLayout categoryLayoutMenu;
    @BindView(R.id.customizeSettingsView)
    ConstraintLayout customizeSettingsView;
    @BindView(R.id.linearMovies)
    LinearLayout movies;
    @BindView(R.id.linearSeries)
    LinearLayout series;
    @BindView(R.id.linearInfo)
    LinearLayout linearInfo;
    @BindView(R.id.linearReboot)
    LinearLayout linearReboot;
    @BindView(R.id.linearAspectRatio)
    LinearLayout linearAspectRatio;
    @BindView(R.id.linearShowEPG)
    LinearLayout linearShowEPG;
    @BindView(R.id.linearClearDisk)
    LinearLayout linearClearDisk;
    @BindView(R.id.current_time)
    TextView current_time;
    @BindView(R.id.current_date)
    TextView current_date;
    @BindView(R.id.tv_help)
    TextView tv_help;
    @BindView(R.id.tv_lock_category)
    TextView tv_lock_category;
    @BindView(R.id.tv_userName)
    TextView tv_userName;
    @BindView(R.id.tv_password)
    TextView tv_password;
    @BindView(R.id.tv_expireDate)
    TextView tv_expireDate;
    @BindView(R.id.tv_Date)
    TextView tv_Date;
    @BindView(R.id.tv_App_Version)
    TextView tv_App_Version;
    @BindView(R.id.tv_device)
    TextView tv_device;
    @BindView(R.id.tv_OS_Version)
    TextView tv_OS_Version;
    @BindView(R.id.checkboxEPG)
    CheckBox checkboxEPG;
    @BindView(R.id.checkboxReboot)
    CheckBox checkboxReboot;
    @BindView(R.id.first_layout_help)
    LinearLayout first_layout_help;
    /**
     * Category list shown for locking; onCreate attaches its adapter and layout manager, and
     * showCategories gives it focus.
     */
    @BindView(R.id.rv_categorySubMenu)
    RecyclerView rv_categoryS;
    @BindView(R.id.chooseFr)
    FrameLayout chooseFr;
    //current view
    private static final String CHOOSE = "choose";
    /**
     * Values of currentView. onKeyDown switches on them, and SUB_MENU_CAT is also handed to the
     * adapter through setCurrentView.
     */
    private static final String SUB_MENU_CAT = "sub_menu_cat";
    private static final String CUSTOMIZE_SETTINGS = "customize_settings";
    private static final String HELP = "help";
    /**
     * Which panel is on top. Each show or hide method writes it and the Back key reads it; it
     * starts at CHOOSE, the tile grid.
     */
    private String currentView = CHOOSE;
    /**
     * Preferences store, fetched in onCreate; holds the lock code, reboot flag, scale mode,
     * credentials and expiry that the methods below read and write.
     */
    PreferencesHelper helper;
    /**
     * Copied from preferences once in onCreate and shown in the help panel, so a later change in
     * preferences shows only after this activity is created again.
     */
    private String userName;
    private String password;
    private RecyclerView.LayoutManager layoutManagerCat;
    private AdapterCategories adapterCat;
    /**
     * Kept as a field so the single-choice listener can dismiss the dialog it belongs to.
     */
    AlertDialog aspectRatioDialog;
    /**
     * Passed to AdapterCategories in onCreate. onCategorySuccess clears and refills this same list
     * object instead of assigning a new one, then notifies the adapter.
     */
    private ArrayList<LiveCategoryModel> categories = new ArrayList<>();
    private LiveCategoryModel newCategory;
    private LiveCategoryModel oldCategory;
    private int newCategoryPosition;
    private int oldCategoryPosition;
    /**
     * Obtained through ViewModelProviders, so it outlives configuration changes of this activity;
     * that is what lets its opened flag stop the live player from being launched again on
     * recreation.
     */
    ChooseViewModel viewModel;
    /**
     * Created anew in each onStart and unregistered in onStop.
     */
    BroadcastReceiver broadcastReceiver;
    /**
     * A fixed English locale keeps the clock text the same whatever the device language; this
     * pattern gives 24-hour text such as 14:05.
     */
    private final SimpleDateFormat sdfWatchTime = new SimpleDateFormat("HH:mm", new Locale("en"));
    /**
     * Day, full English month name and four-digit year, refreshed together with the time.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", new Locale("en"));


    /**
     * Builds the screen in a fixed order: choose the layout, bind views, set the clock text,
     * attach the view model, maybe launch the live player, wire the category list, set window
     * flags, then read preferences. bind must follow setContentView or every bound field stays
     * null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Device type 0 selects the phone layout and MOBILE; 1 and 2 both select the TV layout and
        // TV.
        switch (ZalApp.getDeviceType(this)) {
            case 0:
                device_type = MOBILE;
                setContentView(R.layout.activity_choose_phone);
                break;
            case 1:
            case 2:
                device_type = TV;
                setContentView(R.layout.activity_choose_tv);
                break;
        }
        // Must run after setContentView, since it finds the bound views inside the layout just
        // set.
        ButterKnife.bind(this);

        // Initial clock text; the receiver registered in onStart keeps it current from then on.
        current_time.setText(sdfWatchTime.format(new Date()));
        current_date.setText(dateFormat.format(new Date()));
        viewModel = ViewModelProviders.of(this).get(ChooseViewModel.class);
        // Observing here comes before adapterCat is created, which works because LiveData delivers
        // to a lifecycle owner only once it is started, after onCreate has returned.
        viewModel.getCategoryLiveData().observe(this, this::onCategoryResponse);

        // opened lives in ChooseViewModel and is set after the first launch, so a later onCreate
        // that sees it set skips the automatic jump to the live player.
        if (!viewModel.opened) {
            startActivity(new Intent(Choose.this, LiveZalPlayer.class));
            viewModel.opened = true;
        }

        // The activity is passed as the callback, which is how LockCategory and the other
        // callbacks reach this class.
        adapterCat = new AdapterCategories(this, categories,0, Choose.this);
        layoutManagerCat = new LinearLayoutManager(this);
        rv_categoryS.setLayoutManager(layoutManagerCat);
        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip measuring itself again on each notify.
        rv_categoryS.setHasFixedSize(true);
        rv_categoryS.setAdapter(adapterCat);
        // Keeps the screen awake while this menu is up and draws it full screen;
        // onWindowFocusChanged applies the full-screen flags again whenever focus returns.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        helper = ZalApp.getPreferencesHelper();
        // Seeds a default lock code when none is stored, so the later equals calls on getPassLock
        // have a value to compare with; 0000 is the code the gates accept until it is changed.
        if (helper.getPassLock() == null) {
            helper.setPassLock("0000");
        }
        // Starts Crashlytics crash reporting through Fabric for this context.
        Fabric.with(this, new Crashlytics());

        userName = helper.getUserName();
        password = helper.getPassword();
        //Focus Animation
        setAnimation(live);
        // Each tile gets its own pair of animator sets, so when focus moves from one tile to the
        // next, one shrinks while the other grows.
        setAnimation(movies);
        setAnimation(series);
        setAnimation(linearInfo);

        // Gives the live tile first focus so a D-pad user starts there; the focus listener set
        // just above then plays its grow animation.
        live.requestFocus();
        // The stored expiry is text that getDateCurrentTimeZone treats as epoch seconds; text that
        // is not a number makes Long.parseLong throw NumberFormatException here.
        final String expireDate = helper.getExpirationDate();
        if (expireDate != null) {
            long expiryTimeLive = Long.parseLong(expireDate);
            tv_expireDate.setText(getDateCurrentTimeZone(expiryTimeLive));
        }
    }


    /**
     * Focus comes back after a dialog or another activity closes, and the system bars may be
     * showing again. Hiding the navigation bar with immersive sticky lets a swipe reveal it
     * briefly before it hides again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Opens the live player on top of this menu. This activity is not finished, so Back from the
     * player returns here; the movie and series handlers below work the same way.
     */
    @OnClick(R.id.linearLive)
    void GoLive() {
        startActivity(new Intent(Choose.this, LiveZalPlayer.class));
    }

    @OnClick(R.id.linearMovies)
    void GoMovies() {
        startActivity(new Intent(Choose.this, MoviesActivity.class));
    }

    @OnClick(R.id.linearSeries)
    void GoSeries() {
        startActivity(new Intent(Choose.this, SeriesActivity.class));
    }

    /**
     * Hides the four tiles and shows the settings panel, moving focus to the help entry so the
     * D-pad lands inside it. The reboot checkbox is reloaded from the stored flag on each visit,
     * where 1 means checked and any other value unchecked.
     */
    @OnClick(R.id.linearInfo)
    void showCustomizeSettings() {
        live.setVisibility(View.GONE);
        movies.setVisibility(View.GONE);
        series.setVisibility(View.GONE);
        linearInfo.setVisibility(View.GONE);
        currentView = CUSTOMIZE_SETTINGS;
        customizeSettingsView.setVisibility(View.VISIBLE);
        tv_help.requestFocus();
        if (helper.getReboot() == 1) {
            checkboxReboot.setChecked(true);
        } else {
            checkboxReboot.setChecked(false);
        }
    }

    /**
     * Reverse of showCustomizeSettings, reached through Back while the settings panel is on top;
     * focus is not moved here.
     */
    private void hideCustomizeSettings() {
        live.setVisibility(View.VISIBLE);
        movies.setVisibility(View.VISIBLE);
        series.setVisibility(View.VISIBLE);
        linearInfo.setVisibility(View.VISIBLE);
        currentView = CHOOSE;
        customizeSettingsView.setVisibility(View.GONE);
    }

    /**
     * Toggles from the checkbox state rather than from the stored value, writing 1 for checked and
     * 0 for unchecked so the box and the preference stay in step; a checked box becomes unchecked
     * and stores 0.
     */
    @OnClick(R.id.linearReboot)
    void reboot() {
        if (checkboxReboot.isChecked()) {
            helper.setReboot(0);
            checkboxReboot.setChecked(false);
        } else {
            helper.setReboot(1);
            checkboxReboot.setChecked(true);
        }
    }


    @OnClick(R.id.linearShowEPG)
    void showEPG() {
        if (checkboxEPG.isChecked()) {
            checkboxEPG.setChecked(false);
        } else {
            checkboxEPG.setChecked(true);
        }
    }

    /**
     * Deletes the app cache directory recursively, the directory itself included, then confirms
     * with a toast. The toast does not depend on the boolean deleteDir returns; only a thrown
     * exception skips it.
     */
    @OnClick(R.id.linearClearDisk)
    void clearDisk() {
        try {
            deleteDir(getCacheDir());
            Toast.makeText(this, "Disk Cleared", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }


    /**
     * Builds two animator sets for one view. Focus-in raises elevation to 20 and scales both axes
     * to 1.2 over 200 ms; focus-out returns to 0 and 1.0 over the same time. Each ObjectAnimator
     * has only an end value, so it starts from the property's current value, and a quick focus
     * change animates from wherever the view is.
     */
    private void setAnimation(LinearLayout someView) {
        ObjectAnimator ELEVATION_ANIMATION_FOCUSED = ObjectAnimator.ofFloat(someView, "elevation", 20f);
        ObjectAnimator ZOOM_ANIMATION_SCALE_X_FOCUSED = ObjectAnimator.ofFloat(someView, View.SCALE_X, 1.2f);
        ObjectAnimator ZOOM_ANIMATION_SCALE_Y_FOCUSED = ObjectAnimator.ofFloat(someView, View.SCALE_Y, 1.2f);
        ELEVATION_ANIMATION_FOCUSED.setDuration(200);
        ZOOM_ANIMATION_SCALE_X_FOCUSED.setDuration(200);
        ZOOM_ANIMATION_SCALE_Y_FOCUSED.setDuration(200);

        ObjectAnimator ELEVATION_ANIMATION_UNFOCUSED = ObjectAnimator.ofFloat(someView, "elevation", 0f);
        ObjectAnimator ZOOM_ANIMATION_SCALE_X_UNFOCUSED = ObjectAnimator.ofFloat(someView, View.SCALE_X, 1.0f);
        ObjectAnimator ZOOM_ANIMATION_SCALE_Y_UNFOCUSED = ObjectAnimator.ofFloat(someView, View.SCALE_Y, 1.0f);
        ELEVATION_ANIMATION_UNFOCUSED.setDuration(200);
        ZOOM_ANIMATION_SCALE_X_UNFOCUSED.setDuration(200);
        ZOOM_ANIMATION_SCALE_Y_UNFOCUSED.setDuration(200);

        final AnimatorSet focusInSet = new AnimatorSet();
        focusInSet.play(ELEVATION_ANIMATION_FOCUSED).with(ZOOM_ANIMATION_SCALE_X_FOCUSED).with(ZOOM_ANIMATION_SCALE_Y_FOCUSED);

        final AnimatorSet focusOutSet = new AnimatorSet();
        focusOutSet.play(ELEVATION_ANIMATION_UNFOCUSED).with(ZOOM_ANIMATION_SCALE_X_UNFOCUSED).with(ZOOM_ANIMATION_SCALE_Y_UNFOCUSED);

        // Replaces any focus listener already set on the view, so this method should be the only
        // one installing one on these tiles.
        someView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                focusInSet.start();
            } else {
                focusOutSet.start();
            }
        });
    }

    @OnClick(R.id.linearAspectRatio)
    void showAspectRatio() {
        CreateAlertDialogWithRadioButtonGroup();
    }

    /**
     * Pre-selects the stored scale mode: "original" maps to row 0 and any other value to row 1, so
     * "stretch" checks the second row. Tapping a row stores "original" or "stretch" and closes the
     * dialog at once, since there is no OK button.
     */
    public void CreateAlertDialogWithRadioButtonGroup() {
        final CharSequence[] items = {" Original - Keep original aspect ratio ", " Stretch - stretch video to fit display"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Change Aspect Ratio.");
        int checkedItem;
        String scaleMode = helper.getScaleMode();
        checkedItem = scaleMode.equals("original") ? 0 : 1;
        builder.setSingleChoiceItems(items, checkedItem, (dialog, item) -> {
            switch (item) {
                case 0:
                    helper.setScaleMode("original");
                    break;
                case 1:
                    helper.setScaleMode("stretch");
                    break;
            }
            aspectRatioDialog.dismiss();
        });
        // aspectRatioDialog is assigned before show, so it is set by the time the choice listener
        // runs.
        aspectRatioDialog = builder.create();
        aspectRatioDialog.show();
    }

    @OnClick(R.id.tv_help)
    void showHelp() {
        showHelpView();
    }

    /**
     * Overlays the help panel while the settings panel stays visible beneath it. Credentials come
     * from the values copied in onCreate, and device text from android.os.Build, with model and
     * release joined as "model - release".
     */
    private void showHelpView() {
        help_View.setVisibility(View.VISIBLE);
        currentView = HELP;
        tv_App_Version.setText("1.8");
        tv_userName.setText(userName);
        tv_password.setText(password);
        final String expiring = helper.getExpirationDate();
        if (expiring != null) {
            long expiryTimeLive = Long.parseLong(expiring);
            tv_Date.setText(getDateCurrentTimeZone(expiryTimeLive));
        }
        final String os_model = Build.MODEL;
        final String os_version = Build.VERSION.RELEASE;
        final String os = os_model + " - " + os_version;
        tv_OS_Version.setText(os);
        final String manufacturer = Build.MANUFACTURER;
        tv_device.setText(manufacturer);
    }


    /**
     * Takes epoch seconds and multiplies by 1000 to get milliseconds, then formats that instant as
     * yyyy-MM-dd in the default zone. Example: 1700000000 becomes 1700000000000 ms.
     */
    private String getDateCurrentTimeZone(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000L);
        // A new formatter is made on each call. Calendar.getInstance uses the device's default
        // zone, so the same stored expiry can show as neighbouring days on devices set to
        // different zones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
        return sdf.format(calendar.getTime());
    }

    /**
     * Returns to the settings panel. Focus goes to the panel first and then to tv_help, leaving it
     * on the help entry that opened the view.
     */
    private void hideHelpView() {
        help_View.setVisibility(View.GONE);
        currentView = CUSTOMIZE_SETTINGS;
        customizeSettingsView.requestFocus();
        tv_help.requestFocus();
    }

    /**
     * Deletes depth first: children go before their parent because File.delete refuses a non-empty
     * directory. The first child that fails stops the walk and returns false, leaving the rest in
     * place. Null, or a path that is neither file nor directory such as one that no longer exists,
     * returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Calls helper.clear and the view model's clearDatabase, then opens Login and finishes this
     * activity so the menu leaves the back stack. The default lock code is seeded again only when
     * onCreate of this screen next runs.
     */
    @OnClick(R.id.tv_signOut)
    void SignOut() {
        helper.clear();
        viewModel.clearDatabase();
        startActivity(new Intent(this, Login.class));
        finish();
    }

    /**
     * Immersive-sticky full screen: hides the status and navigation bars, lays content out as if
     * they were gone so the layout does not jump when they reappear, and dims any system UI left
     * on screen.
     */
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }


    /**
     * Paired with onStop, so the clock receiver is registered only while the activity is visible;
     * a fresh receiver is created on each start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        hideSystemUI();

        // Register the clock receiver
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_TIME_TICK is sent once a minute and reaches only receivers registered in
                // code, as here; the action check ignores any other intent.
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    current_time.setText(sdfWatchTime.format(new Date()));
                    current_date.setText(dateFormat.format(new Date()));
                }
            }
        };

        registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    /**
     * Unregisters the receiver that onStart registered; the null check covers a stop with no
     * receiver created.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Unregister the clock receiver
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Back is consumed and steps out one level by currentView: category list to settings, help to
     * settings, settings to tiles, while the tile grid runs the normal back press. Up and Down go
     * to the default handling in each known state, leaving focus movement to the framework; any
     * other key is logged with its code.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                switch (currentView) {
                    case CHOOSE:
                        onBackPressed();
                        break;
                    case SUB_MENU_CAT:
                        // Focus returns to the lock entry that opened the list, so a D-pad user is
                        // back where they started.
                        linearInfo.setVisibility(View.GONE);
                        categoryLayoutMenu.setVisibility(View.GONE);
                        customizeSettingsView.setVisibility(View.VISIBLE);
                        currentView = CUSTOMIZE_SETTINGS;
                        customizeSettingsView.requestFocus();
                        tv_lock_category.requestFocus();
                        break;
                    case HELP:
                        hideHelpView();
                        break;
                    case CUSTOMIZE_SETTINGS:
                        hideCustomizeSettings();
                        break;
                    default:
                        onBackPressed();
                        break;
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                switch (currentView) {
                    case CHOOSE:
                        return super.onKeyDown(keyCode, event);
                    case SUB_MENU_CAT:
                        return super.onKeyDown(keyCode, event);
                    case HELP:
                        return super.onKeyDown(keyCode, event);
                    case CUSTOMIZE_SETTINGS:
                        return super.onKeyDown(keyCode, event);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                switch (currentView) {
                    case CHOOSE:
                        return super.onKeyDown(keyCode, event);
                    case SUB_MENU_CAT:
                        return super.onKeyDown(keyCode, event);
                    case HELP:
                        return super.onKeyDown(keyCode, event);
                    case CUSTOMIZE_SETTINGS:
                        return super.onKeyDown(keyCode, event);
                }
                return true;
            default:
                Log.d("OnKey", String.valueOf(keyCode));
                return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Builds a code dialog whose field is padded through dpToPx. setCancelable(false) means Back
     * and taps outside do nothing; only the buttons close it.
     */
    public void addCategoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Password Lock");

        final EditText editPass = new EditText(Choose.this);
        editPass.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // LengthFilter caps the field at four characters, so input beyond that is dropped as it is
        // typed.
        editPass.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        editPass.setTextColor(ContextCompat.getColor(this, R.color.lb_tv_white));
        editPass.setLines(1);
        editPass.setSingleLine(true);
        editPass.setPadding(dpToPx(10), dpToPx(20), dpToPx(10), dpToPx(20));
        builder.setView(editPass);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Checks stop at the first failure: empty, fewer than 3 characters, then unequal
                // to the stored code; each failure marks the field and shows a toast.
                Boolean wantToCloseDialog = false;
                if (editPass.getText().toString().length() == 0) {
                    editPass.setError("please write password");
                    Toast.makeText(Choose.this, "please write password", Toast.LENGTH_SHORT).show();
                } else if (editPass.getText().toString().length() < 3) {
                    editPass.setError("please write password");
                    Toast.makeText(Choose.this, "please write password", Toast.LENGTH_SHORT).show();
                } else if (!editPass.getText().toString().equals(helper.getPassLock())) {
                    editPass.setError("wrong password");
                    Toast.makeText(Choose.this, "wrong password", Toast.LENGTH_SHORT).show();
                } else
                    wantToCloseDialog = true;
                if (wantToCloseDialog) {

                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        // Asks for the soft keyboard to show when the dialog window gains focus, so the code can
        // be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        dialog.show();
        editPass.requestFocus();

    }

    @OnClick(R.id.tv_changePlayer)
    void ChangePlayer() {
        openChangePlayerDialog();
    }

    /**
     * Converts dp to pixels and rounds to the nearest whole pixel by adding 0.5 before the int
     * cast; 450 dp at density 2.0 gives 900.5, cast to 900, and 10 dp at density 1.75 gives 18.0,
     * so 18.
     */
    private int dpToPx(int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Password gate for the category lock list. Phone and TV use different layouts, and only TV
     * fixes the width, at 450 dp scaled by dpToPx.
     */
    private void openPasswordDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view;
        if (device_type.equals(MOBILE)) {
            view = layoutInflater.inflate(R.layout.dialog_change_pass_phone, null);
        } else {
            view = layoutInflater.inflate(R.layout.dialog_change_pass_tv, null);
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();

        // Views are found and listeners set inside the show listener, and the TV width is applied
        // there, once the dialog window exists. A tap on tv_ok leaves the dialog open while any
        // check fails.
        dialog.setOnShowListener(dialogInterface -> {
            final EditText et_pass = view.findViewById(R.id.et_pass);
            TextView tv_close = view.findViewById(R.id.tv_close);
            TextView tv_ok = view.findViewById(R.id.tv_ok);
            et_pass.requestFocus();
            if (!device_type.equals(MOBILE)) {
                dialog.getWindow().setLayout(dpToPx(450), WindowManager.LayoutParams.WRAP_CONTENT);
            }
            // Checks stop at the first failure: empty, fewer than 3 characters, then unequal to
            // the stored code. With the default code, "12" fails the length check and "1234" fails
            // the match against "0000". Only a match opens the category list and then dismisses.
            tv_ok.setOnClickListener(v -> {
                Boolean wantToCloseDialog = false;
                if (et_pass.getText().toString().length() == 0) {
                    et_pass.setError("please write password");
                    Toast.makeText(this, "please write password", Toast.LENGTH_SHORT).show();
                } else if (et_pass.getText().toString().length() < 3) {
                    et_pass.setError("please write password");
                    Toast.makeText(this, "please write password", Toast.LENGTH_SHORT).show();
                } else if (!helper.getPassLock().equals(et_pass.getText().toString())) {
                    et_pass.setError("wrong password");
                    Toast.makeText(this, "wrong password", Toast.LENGTH_SHORT).show();
                } else
                    wantToCloseDialog = true;

                if (wantToCloseDialog) {
                    showCategories();
                    dialog.dismiss();
                }
            });
            // Cancelling closes the dialog without touching any state.
            tv_close.setOnClickListener(v -> {
                dialogInterface.cancel();
            });
        });
        dialog.show();
    }

    @OnClick(R.id.tv_changePass)
    void ChangePassword() {
        openChangePasswordDialog();
    }

    /**
     * Reuses the gate's layout, showing the two extra fields and replacing the header and hint
     * text when the dialog shows, so one layout serves both dialogs.
     */
    private void openChangePasswordDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view;
        if (device_type.equals(MOBILE)) {
            view = layoutInflater.inflate(R.layout.dialog_change_pass_phone, null);
        } else {
            view = layoutInflater.inflate(R.layout.dialog_change_pass_tv, null);
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        dialog.setOnShowListener(dialogInterface -> {
            final TextView text_header = view.findViewById(R.id.text_header);
            final EditText et_pass = view.findViewById(R.id.et_pass);
            final EditText et_new_pass = view.findViewById(R.id.et_new_pass);
            final EditText et_confirm_pass = view.findViewById(R.id.et_confirm_pass);
            TextView tv_close = view.findViewById(R.id.tv_close);
            TextView tv_ok = view.findViewById(R.id.tv_ok);
            text_header.setText("Mudar senha");
            et_pass.setHint("Senha antiga");
            et_new_pass.setVisibility(View.VISIBLE);
            et_confirm_pass.setVisibility(View.VISIBLE);
            et_pass.requestFocus();
            if (!device_type.equals(MOBILE)) {
                dialog.getWindow().setLayout(dpToPx(450), WindowManager.LayoutParams.WRAP_CONTENT);
            }
            // The old code must pass the same three checks as the gate dialog. After that the new
            // code needs 4 or more characters and must equal the confirmation.
            tv_ok.setOnClickListener(v -> {
                Boolean wantToCloseDialog = false;
                if (et_pass.getText().toString().length() == 0) {
                    et_pass.setError("please write password");
                    Toast.makeText(this, "please write password", Toast.LENGTH_SHORT).show();
                } else if (et_pass.getText().toString().length() < 3) {
                    et_pass.setError("please write password");
                    Toast.makeText(this, "please write password", Toast.LENGTH_SHORT).show();
                } else if (!helper.getPassLock().equals(et_pass.getText().toString())) {
                    et_pass.setError("wrong password");
                    Toast.makeText(this, "wrong password", Toast.LENGTH_SHORT).show();
                } else if (et_new_pass.getText().length() < 4) {
                    et_new_pass.setError("The new password must be at least four letters");
                    Toast.makeText(this, "The new password must be at least four letters", Toast.LENGTH_LONG).show();
                } else if (!et_new_pass.getText().toString().equals(et_confirm_pass.getText().toString())) {
                    et_confirm_pass.setError("The password is not match");
                    Toast.makeText(this, "The password is not match", Toast.LENGTH_LONG).show();
                } else
                    wantToCloseDialog = true;
                // Only after every check passes is the new code stored, replacing the value both
                // gate dialogs compare against. With an old code of 0000, entering 1234 in both
                // new fields succeeds, while 123 fails the length rule.
                if (wantToCloseDialog) {
                    helper.setPassLock(et_new_pass.getText().toString());
                    Toast.makeText(this, "Password successfully changed", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            });
            tv_close.setOnClickListener(v -> {
                dialogInterface.cancel();
            });
        });
        dialog.show();
    }

    /**
     * Gate variant with a plain text field and the standard OK and Cancel buttons. Its OK listener
     * is replaced inside the show listener, which stops AlertDialog from closing the dialog when a
     * check fails.
     */
    private void openPasswordDialog1() {
        final EditText editText = new EditText(this);
        editText.setMaxLines(1);
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        editText.setPadding(dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(20));
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setSelection(editText.getText().length());
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(editText)
                .setTitle("Password")
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        dialog.setOnShowListener(dialogInterface -> {
            // Sets the 450 dp width on every device type, unlike the other dialogs, which size the
            // phone case differently.
            dialog.getWindow().setLayout(dpToPx(450), WindowManager.LayoutParams.WRAP_CONTENT);
            Button button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(view -> {
                Boolean wantToCloseDialog = false;
                if (editText.getText().toString().length() == 0) {
                    editText.setError("please write password");
                    Toast.makeText(this, "please write password", Toast.LENGTH_SHORT).show();
                } else if (editText.getText().toString().length() < 3) {
                    editText.setError("please write password");
                    Toast.makeText(this, "please write password", Toast.LENGTH_SHORT).show();
                } else if (!helper.getPassLock().equals(editText.getText().toString())) {
                    editText.setError("wrong password");
                    Toast.makeText(this, "wrong password", Toast.LENGTH_SHORT).show();
                } else
                    wantToCloseDialog = true;
                if (wantToCloseDialog) {
                    showCategories();
                }
            });
            Button button2 = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEGATIVE);
            button2.setOnClickListener(view -> {
                dialogInterface.cancel();
            });

        });
        dialog.show();
    }

    /**
     * Switches to the lock list: hides settings and records SUB_MENU_CAT for Back. The adapter is
     * given the view name and lock mode before the full redraw, so rows are bound with both set,
     * then the list takes D-pad focus.
     */
    private void showCategories() {
        linearInfo.setVisibility(View.GONE);
        customizeSettingsView.setVisibility(View.GONE);
        currentView = SUB_MENU_CAT;
        adapterCat.setCurrentView(SUB_MENU_CAT);
        adapterCat.setLockMode(true);
        adapterCat.notifyDataSetChanged();
        categoryLayoutMenu.setVisibility(View.VISIBLE);
        rv_categoryS.requestFocus();
    }

    /**
     * A null delivery is ignored, leaving the list on screen unchanged.
     */
    private void onCategoryResponse(List<LiveCategoryModel> categoriesList) {
        if (categoriesList != null) {
            onCategorySuccess(categoriesList);
        }
    }

    // Drops the first two entries before listing categories for locking
    private void onCategorySuccess(List<LiveCategoryModel> categoriesList) {
        // With a single entry nothing is removed, and with exactly two the result is empty. The
        // removals act on a copy, so the LiveData keeps the whole list for a recreated screen.
        categoriesList = new ArrayList<>(categoriesList);
        if (categoriesList.size() > 1) {
            categoriesList.remove(0);
            categoriesList.remove(0);
        }
        // The list given to the adapter in onCreate is refilled in place, then the adapter is told
        // to redraw every row.
        categories.clear();
        categories.addAll(categoriesList);
        adapterCat.notifyDataSetChanged();
    }

    /**
     * Required by the callback interface; focusing a category has no effect on this screen.
     */
    @Override
    public void CategoryFocused(LiveCategoryModel liveCategoryModel) {

    }

    /**
     * The lock entry in settings opens the code gate, and the category list appears only after a
     * correct code.
     */
    @OnClick(R.id.tv_lock_category)
    void categoryLock() {
        openPasswordDialog();
    }

    /**
     * Required by the callback interface; choosing a category has no effect on this screen.
     */
    @Override
    public void showCategoryChannels(LiveCategoryModel liveCategoryModel, int pos) {

    }

    /**
     * Toggles a category's lock by its current flag: 1 asks the view model to remove it from the
     * locked set, and any other value adds it. In both cases the position goes to
     * setScrollToPosition before the full redraw.
     */
    @Override
    public void LockCategory(LiveCategoryModel category, int position) {
        if (category.getIsLocked() == 1) {
            viewModel.RemoveCategoryFromLocked(category);
            adapterCat.setScrollToPosition(position);
            adapterCat.notifyDataSetChanged();
        } else {
            viewModel.AddCategoryFromLocked(category);
            adapterCat.setScrollToPosition(position);
            adapterCat.notifyDataSetChanged();
        }
    }

    /**
     * Bound to the tv_showEPG view; opens IntroActivity and finishes this menu, so Back from the
     * intro does not return here.
     */
    @OnClick(R.id.tv_showEPG)
    void ViewIntro() {
        startActivity(new Intent(Choose.this, IntroActivity.class));
        this.finish();
    }

    /**
     * Starts VodZalPlayer with the string extra "type" set to "recorded".
     */
    void recorded() {
        Intent intent = new Intent(Choose.this, VodZalPlayer.class);
        intent.putExtra("type", "recorded");
        startActivity(intent);
    }

    /**
     * Two-row picker: a stored player type of 1 marks and focuses the tv_vlc row, and any other
     * value marks and focuses the tv_exo row. Choosing a row stores 1 or 2 through the static
     * PreferencesHelper methods, swaps the check icons and closes the dialog.
     */
    private void openChangePlayerDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_change_player, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();

        dialog.setOnShowListener(dialogInterface -> {
            final LinearLayout tv_vlc = view.findViewById(R.id.tv_vlc);
            final ImageView img_vlc = view.findViewById(R.id.img_vlc);
            final LinearLayout tv_exo = view.findViewById(R.id.tv_exo);
            final ImageView img_exo = view.findViewById(R.id.img_exo);

            // Phone gets a 350 dp width; TV gets 450 dp plus focusable rows so the D-pad can reach
            // them.
            if (device_type.equals(MOBILE)) {
                dialog.getWindow().setLayout(dpToPx(350), WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                dialog.getWindow().setLayout(dpToPx(450), WindowManager.LayoutParams.WRAP_CONTENT);
                tv_vlc.setFocusable(true);
                tv_vlc.setFocusableInTouchMode(true);
                tv_exo.setFocusable(true);
                tv_exo.setFocusableInTouchMode(true);
            }
            if (PreferencesHelper.getPlayerType() == 1) {
                img_vlc.setVisibility(View.VISIBLE);
                img_exo.setVisibility(View.GONE);
                tv_vlc.requestFocus();
            } else {
                img_vlc.setVisibility(View.GONE);
                img_exo.setVisibility(View.VISIBLE);
                tv_exo.requestFocus();
            }
            tv_vlc.setOnClickListener(v -> {
                PreferencesHelper.setPlayerType(1);
                img_vlc.setVisibility(View.VISIBLE);
                img_exo.setVisibility(View.GONE);
                dialog.dismiss();
            });
            tv_exo.setOnClickListener(v -> {
                PreferencesHelper.setPlayerType(2);
                img_vlc.setVisibility(View.GONE);
                img_exo.setVisibility(View.VISIBLE);
                dialog.dismiss();
            });
        });

        dialog.show();
    }

}
