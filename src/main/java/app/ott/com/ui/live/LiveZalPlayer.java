/*
 * Runs a full-screen live TV player that plays one channel at a time through LibVLC or ExoPlayer,
 * chosen by the stored player type, with overlays for categories, channels, search, settings,
 * help, a small per-channel dialog and server-side recording. Category lists, channel lists,
 * recording and download results and short EPG info come from LiveViewModel live data observed in
 * onCreate; channel lists for one category are loaded on background threads and applied with
 * runOnUiThread. The string field currentView names the overlay that owns the remote keys, and
 * onKeyDown, onKeyUp and onKeyLongPress route each key by it. currentChannel, currentChannelIndex,
 * channels and currentCategory are shared by zapping, the menus, search and number entry.
 * Recording asks for storage permission, then USB permission for attached devices, then calls the
 * server, and finally offers to download the file.
 */
package app.ott.com.ui.live;

import android.Manifest;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import app.ott.com.R;
import app.ott.com.ZalApp;
import app.ott.com.data.LiveRepository;
import app.ott.com.data.model.Resource;
import app.ott.com.data.model.guide.Epg;
import app.ott.com.data.model.liveCategories.LiveCategoryModel;
import app.ott.com.data.model.liveChannels.ChannelModel;
import app.ott.com.data.model.liveChannels.RecordResponse;
import app.ott.com.data.sharedPreference.PreferencesHelper;
import app.ott.com.ui.LiveViewModel;
import app.ott.com.ui.live.search.AdapterSearch;
import app.ott.com.ui.live.subMenu.AdapterCategories;
import app.ott.com.ui.live.subMenu.AdapterChannels;
import app.ott.com.ui.login.Login;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.iptv.player.SurfaceSize;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valdesekamdem.library.mdtoast.MDToast;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Implements the ExoPlayer player and video listeners for the Exo path, the three adapter callback
 * interfaces that report clicks and focus in the menus, and the VLC layout and event listeners for
 * the VLC path, so this one activity instance receives all of them.
 */
public class LiveZalPlayer
        extends AppCompatActivity
        implements Player.EventListener, VideoListener,
        AdapterChannels.IChannelsCallback,
        AdapterCategories.ICategoriesCallback,
        AdapterSearch.ISearchCallback
        , IVLCVout.OnNewVideoLayoutListener, MediaPlayer.EventListener {
    /**
     * Fields annotated with BindView are filled by ButterKnife.bind in onCreate and are null
     * before that call, so nothing may touch them earlier.
     */
    @BindView(R.id.video_view)
    SimpleExoPlayerView playerView;

    @BindView(R.id.rv_categorySubMenu)
    RecyclerView rv_categoryS;


    @BindView(R.id.zalPlayerProgressBar)
    ProgressBar progressBar;
    @BindView(R.id.frame_SubMenu)
    ConstraintLayout subMenu;
    @BindView(R.id.tv_categoryNameSubMenu)
    TextView tv_CategoryName;

    @BindView(R.id.searchView)
    LinearLayout searchView;

    @BindView(R.id.customizeSettingsView)
    ConstraintLayout customizeSettingsView;


    @BindView(R.id.rv_channelsSubMenu)
    RecyclerView rv_channels;
    @BindView(R.id.playerActivity)
    CoordinatorLayout playerActivity;
    @BindView(R.id.checkboxReboot)
    CheckBox checkboxReboot;
    /**
     * Created fresh by playExo for each channel and set to null by releasePlayer, so it is
     * non-null only while the Exo path is in use; onResume and onPause check it before resuming or
     * pausing.
     */
    private SimpleExoPlayer exoPlayer;


    @BindView(R.id.checkboxEPG)
    CheckBox checkboxEPG;


    @BindView(R.id.linearClearDisk)
    LinearLayout linearClearDisk;
    @BindView(R.id.linearReboot)
    LinearLayout linearReboot;
    @BindView(R.id.linearShowEPG)
    LinearLayout linearShowEPG;
    @BindView(R.id.linearRestApp)
    LinearLayout linearRestApp;

    @BindView(R.id.linearAspectRatio)
    LinearLayout linearAspectRatio;




    @BindView(R.id.settingView)
    RelativeLayout settingView;
    @BindView(R.id.channelNumView)
    FrameLayout channelNumView;

    @BindView(R.id.frame_smallDialog)
    FrameLayout smallDialog;

    @BindView(R.id.img_tv_settings)
    ImageView tvImage;
    @BindView(R.id.img_setting_settings)
    ImageView settingImage;
    @BindView(R.id.img_search_settings)
    ImageView searchImage;
    @BindView(R.id.tv_setting_setting)
    TextView settingText;
    @BindView(R.id.tv_tv_setting)
    TextView tvText;
    @BindView(R.id.tv_search_setting)
    TextView searchText;
    @BindView(R.id.tv_exit_setting)
    TextView exitText;
    @BindView(R.id.img_exit_settings)
    ImageView exitImage;
    @BindView(R.id.tv_message_setting)
    TextView tv_message_setting;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_Date)
    TextView tv_Date;

    @BindView(R.id.tv_channel_name)
    TextView tv_channel_name;
    @BindView(R.id.tv_channel_num)
    TextView tv_channel_num;
    @BindView(R.id.tv_group_name)
    TextView tv_group_name;
    @BindView(R.id.tv_channel_number)
    TextView tv_channel_number;
    @BindView(R.id.channel_info_logo)
    ImageView channel_info_logo;

    @BindView(R.id.help_View)
    ConstraintLayout help_View;

    @BindView(R.id.rv_search)
    RecyclerView rv_search;

    @BindView(R.id.ed_search)
    EditText ed_search;

    @BindView(R.id.tv_userName)
    TextView tv_userName;
    @BindView(R.id.tv_App_Version)
    TextView tv_App_Version;
    @BindView(R.id.tv_password)
    TextView tv_password;
    @BindView(R.id.tv_OS_Version)
    TextView tv_OS_Version;
    @BindView(R.id.tv_device)
    TextView tv_device;
    @BindView(R.id.tv_VideoSize)
    TextView tv_VideoSize;

    @BindView(R.id.tv_help)
    TextView tv_help;

    @BindView(R.id.current_time)
    TextView current_time;

    @BindView(R.id.epglayout)
    LinearLayout epglayout;
    @BindView(R.id.epgLoading)
    ProgressBar epgLoading;

    @BindView(R.id.chronometer)
    Chronometer chronometer;

    @BindView(R.id.zalPlayerLoadingView)
    FrameLayout zalPlayerLoadingView;
    @BindView(R.id.img_smallDialog_ViewMode)
    ImageView img_smallDialog_ViewMode;

    @BindView(R.id.img_smallDialog_favorite)
    ImageView img_smallDialog_favorite;
    @BindView(R.id.tv_smallDialog_ChannelName)
    TextView tv_smallDialog_ChannelName;
    @BindView(R.id.tv_smallDialog_Channel_ViewMode)
    TextView tv_smallDialog_Channel_ViewMode;
    @BindView(R.id.tv_smallDialog_Channel_AddToFavorites)
    TextView tv_smallDialog_Channel_AddToFavorites;
    @BindView(R.id.tv_smallDialog_Channel_Info)
    TextView tv_smallDialog_Channel_Info;
    @BindView(R.id.linear_smallDialog_Favorite)
    LinearLayout linear_smallDialog_Favorite;
    @BindView(R.id.linear_smallDialog_Info)
    LinearLayout linear_smallDialog_Info;
    @BindView(R.id.linear_smallDialog_ViewMode)
    LinearLayout linear_smallDialog_ViewMode;
    @BindView(R.id.img_right)
    ImageView right;
    @BindView(R.id.img_left)
    ImageView left;
    @BindView(R.id.record_state_icon)
    ImageView recordStateIcon;
    @BindView(R.id.record_state_text)
    TextView recordStateText;
    @BindView(R.id.record_rate_root)
    ConstraintLayout recordRateRootView;
    @BindView(R.id.info_now_title)
    TextView info_now_title;
    @BindView(R.id.info_next_title)
    TextView info_next_title;
    @BindView(R.id.info_next_time)
    TextView info_next_time;
    @BindView(R.id.channel_info_root)
    ConstraintLayout channel_info_root;

    /**
     * Chooses the VLC placement case read by updateVideoSurfaces and changeMediaPlayerLayout. It
     * starts as SURFACE_FILL and no code here assigns it again, so the fill case is the one that
     * runs.
     */
    private static SurfaceSize CURRENT_SIZE = SurfaceSize.SURFACE_FILL;
    /**
     * layoutManager drives the channel list and is replaced by listMode and gridMode;
     * layoutManagerCat drives the category list and is only created by listMode, so the scroll
     * calls on it need listMode to have run first.
     */
    private androidx.recyclerview.widget.GridLayoutManager layoutManager;
    private androidx.recyclerview.widget.GridLayoutManager layoutManagerCat;
    /**
     * Digits typed on the remote for a direct channel jump. onKeyDown appends to it, and
     * writeChannelNumber empties it after a fifth digit or once its lookup timer finishes.
     */
    private String channelNumber = "";
    /**
     * Account values read from preferences in onCreate; every stream URL is built from them by
     * getChannelStreamUrl.
     */
    private String userName, password, url;
    ProgressDialog pDialog;
    private PreferencesHelper helper;
    private ArrayList<LiveCategoryModel> categories = new ArrayList<>();
    private AdapterCategories adapterCat;
    /**
     * Channel list that zapping and the channel menu work on. Some paths refill it in place and
     * others replace the reference with a list returned by the view model, so code holding the old
     * list may see a different object.
     */
    private ArrayList<ChannelModel> channels = new ArrayList<>();
    /**
     * Name of the overlay that owns the remote keys, one of the string constants below; it starts
     * with the same text as PLAYER, and the key handlers switch on it.
     */
    private String currentView = "player";
    private AdapterChannels adapter;
    AdapterSearch adapterSearch;
    private int currentCategoryIndex;
    /**
     * Position of currentChannel inside channels. Up and down zapping move it by one and
     * bound-check it against channels.size().
     */
    private int currentChannelIndex;
    LiveViewModel viewModel;
    /**
     * Set once the stored last channel has been started; after that onChannelSuccess only redraws
     * the adapter instead of replacing the list and starting playback again.
     */
    private boolean isInitialChannelPlayed = false;
    /**
     * saveChannelNumber writes here the playing channel's position in the full list from
     * getAllChannelsForChannelNumberSearch and stores it in preferences; onChannelSuccess reads
     * the stored value back as an index into the loaded channels, with -1 meaning nothing stored.
     */
    private int lastPlayedChannel = -1;
    private LiveCategoryModel oldCategory;
    private int oldCategoryPosition;
    private LiveCategoryModel newCategory;
    private int newCategoryPosition;
    private boolean goRight, goLeft;

    private String mVideoSize;
    private final static String DateFormat_1 = "EEE, MMM d, yyyy";

    public final static String DateFormat_2 = "h:mm a";
    public final static String DateFormat_3 = "EEE, d MMM yyyy HH:mm:ss";

    public final static String DateFormat_4 = "EEE, d MMM yyyy HH:mm";
    /**
     * Channel the small dialog acts on; hideSmallDialog resets it to null, which
     * updateFavoriteState checks before doing anything.
     */
    private ChannelModel currentChannel_SmallDialog;
    /**
     * Either LIST or GRID as stored in preferences; onCreate uses it to pick the channel layout.
     */
    private String current_SubMenu_Mode;

    /**
     * Values for currentView. Each names the overlay that handles keys while it is open, and the
     * BACK, arrow and OK handlers choose their action from it.
     */
    private static final String SEARCH = "search";
    private static final String SUB_MENU_CAT = "sub_menu_cat";
    private static final String SUB_MENU_CHA = "sub_menu_cha";
    private static final String SMALL_DIALOG = "small_dialog";
    private static final String SETTING = "setting";
    private static final String PLAYER = "player";
    private static final String SEARCH_BTN = "search_btn";
    private static final String HELP = "help5";
    private static final String CUSTOMIZE_SETTINGS = "customize_settings";

    /**
     * View mode values stored through helper.setViewMode: LIST gives one column of channels, GRID
     * gives two on phones or four on TVs.
     */
    public static final String LIST = "list";
    public static final String GRID = "grid";
    AlertDialog aspectRatioDialog;

    /**
     * Device kind kept in device_type. onCreate maps device type 0 to MOBILE and 1 or 2 to TV;
     * device_type decides the menu dialog layout and whether showCategoryChannels switches the
     * menu to the channel list.
     */
    public static final String TV = "tv";
    public static final String TABLET = "tablet";
    public static final String MOBILE = "mobile";
    public String device_type;

    /**
     * Scale mode values stored through helper.setScaleMode by the aspect ratio dialog; playExo
     * applies fill resizing when STRETCH is stored.
     */
    public static final String ORIGINAL = "original";
    public static final String STRETCH = "stretch";
    /**
     * channelInfoTimer hides the channel banner 8 seconds after it was last shown, keyOkTimer
     * clears isOkLongClick 3 seconds after a long OK press, and searchNumInfoTimer runs the number
     * lookup 3 seconds after the last digit. channelInfoTimer and searchNumInfoTimer are cancelled
     * before being replaced, so only the newest one fires.
     */
    CountDownTimer channelInfoTimer;
    CountDownTimer keyOkTimer;
    CountDownTimer searchNumInfoTimer;
    private static final String TAG = "ZalApp";
    ChannelModel currentChannel;

    LiveCategoryModel currentCategory;

    /**
     * Action used both for the PendingIntent passed to UsbManager.requestPermission and for the
     * receiver's IntentFilter; the two must match or the permission result never reaches
     * usbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private static final int MY_PERMISSIONS_REQUEST_READ_STORAGE = 1500;

    /**
     * When true, onCreate inflates a second surface for VLC subtitles, and updateVideoSurfaces
     * gives it the same layout params as the video surface.
     */
    private static final boolean ENABLE_SUBTITLES = true;
    private static final boolean USE_SURFACE_VIEW = true;

    /**
     * Frame that crops the video: updateVideoSurfaces sizes it to the visible picture area and
     * sizes mVideoView inside it, possibly larger.
     */
    private FrameLayout mVideoSurfaceFrame = null;

    private SurfaceView mVideoSurface = null;
    private SurfaceView mSubtitlesSurface = null;
    private TextureView mVideoTexture = null;
    /**
     * View whose layout params updateVideoSurfaces changes; onCreate points it at the inflated
     * SurfaceView.
     */
    private View mVideoView = null;

    /**
     * Handler created with the activity on the main thread; the layout listener posts
     * updateVideoSurfaces through it so the resize runs after the current layout pass.
     */
    private final Handler mHandler = new Handler();

    /**
     * Built in onResume when null, removed and reset to null in onStop, so at most one copy is
     * attached to the surface frame between a resume and the next stop.
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener = null;


    private LibVLC mLibVLC = null;
    private MediaPlayer mMediaPlayer = null;

    /**
     * Video geometry last reported by VLC through onNewVideoLayout. While width times height is 0,
     * updateVideoSurfaces falls back to full-size views and lets the MediaPlayer scale the
     * picture.
     */
    private int mVideoHeight = 0;
    private int mVideoWidth = 0;
    private int mVideoVisibleHeight = 0;
    private int mVideoVisibleWidth = 0;
    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;
    /**
     * Player engine from preferences: 1 plays through LibVLC, any other value through ExoPlayer.
     */
    private int playerType = 1;

    /**
     * True between a successful start response from the recording server and stopRecordInView.
     * While true, taps and OK on the player do not open the menus, and OK starts the stop flow
     * instead.
     */
    private boolean isRecording = false;

    /**
     * English 12-hour clock for the corner time; for example, 9:05 in the evening becomes 09:05
     * PM.
     */
    private final SimpleDateFormat _sdfWatchTime = new SimpleDateFormat("hh:mm a", new Locale("en"));
    /**
     * Receiver for the minute tick that refreshes current_time; onStart creates and registers a
     * new one and onStop unregisters it.
     */
    BroadcastReceiver _broadcastReceiver;

    /**
     * Set by a long OK press and cleared 3 seconds later by keyOkTimer, so the key-up that ends
     * the long press does not also open the channel menu.
     */
    private boolean isOkLongClick = false;

    /**
     * Every channel for the text search, filled on a background thread by showSearch and filtered
     * by its text watcher on the UI thread.
     */
    List<ChannelModel> allChannelsForSearch = new ArrayList<>();

    UsbManager manager;

    /**
     * Builds the screen, binds views, wires the view model observers, sets up the lists, the tap
     * handlers, the VLC player with its surfaces and the USB permission receiver, then goes
     * fullscreen. Playback itself starts later, once the observed channel list reaches
     * onChannelSuccess.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Type 0 gets the phone layout and MOBILE; 1 and 2 both get the TV layout and TV. The
        // content view has to be set before ButterKnife.bind so the bound views exist.
        switch (ZalApp.getDeviceType(this)) {
            // Mobile
            case 0:
                device_type = MOBILE;
                setContentView(R.layout.activity_zal_player_phone);
                break;
            // TV
            case 1:
            case 2:
                device_type = TV;
                setContentView(R.layout.activity_zal_player_tv);
                break;
        }
        // Binds the annotated fields and OnClick methods against whichever layout was just chosen,
        // so both layouts must contain every bound id.
        ButterKnife.bind(this);

        if (device_type.equals(MOBILE)) {

            recordStateText.setText("P2P...Conectado");
        } else {

            recordStateText.setText("P2P...Conectado");
        }
        // Forces English resources before the view model and dialogs use strings; onResume applies
        // it again.
        changeLocale();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        helper = ZalApp.getPreferencesHelper();
        userName = helper.getUserName();
        password = helper.getPassword();
        url = helper.getUrl();
        // Read once here, so a player type changed elsewhere takes effect the next time this
        // activity is created.
        playerType = PreferencesHelper.getPlayerType();
        pDialog = new ProgressDialog(this);
        // Each observer is tied to this activity's lifecycle, so view model results arrive on the
        // UI thread only while the activity is started. The category observer triggers the channel
        // request, and the channel observer starts the first playback.
        viewModel = ViewModelProviders.of(this).get(LiveViewModel.class);
        viewModel.getCategoryLiveData().observe(this, categoryList -> onCategoryResponse(categoryList));
        viewModel.getChannelsLiveData().observe(this, categoryList -> onChannelResponse(categoryList));
        viewModel.getRecordLiveData().observe(this, r -> onRecordResponse(r));
        viewModel.getDownloadRecordLiveData().observe(this, r -> onDownloadDone(r));
        viewModel.getChannelShortInfoLiveData().observe(this, r -> onChannelInfoResponse(r));
        current_SubMenu_Mode = helper.getViewMode();
        // Both adapters wrap the shared lists, so later clear and addAll calls show up after
        // notifyDataSetChanged. The channel adapter starts with its highlight at row 0.
        adapter = new AdapterChannels(this, channels, currentView, 0, this);

        adapterCat = new AdapterCategories(this, categories, 0, this);
        // The stored mode decides the channel layout when the screen opens; switchViewMode changes
        // it later from the small dialog.
        if (current_SubMenu_Mode.equals(LIST)) {
            listMode();
        } else {

            // listMode also sets up the category list, which grid mode keeps.
            listMode();
            gridMode();
        }
        Fabric.with(this, new Crashlytics());

        // On the player, a long press opens the menu dialog unless a recording is running. In any
        // other view it closes the sub menu. Returning true keeps the click listener from running too.
        playerActivity.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (currentView.equals(PLAYER)) {
                    if (!isRecording) {
                        openMenuDialog();
                    }

                } else {
                    hideSubMenu();
                }


                return true;
            }
        });
        // A tap mirrors OK on the remote: on the player it opens the channel menu unless a
        // recording is running, and anywhere else it closes the menus and gives key control back
        // to the player.
        playerActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentView.equals(PLAYER)) {
                    if (!isRecording) {
                        showSubMenu();
                    }
                } else {
                    hideSubMenu();
                }
            }
        });

        // VLC player setup
        final ArrayList<String> args = new ArrayList<>();
        // LibVLC takes command-line style options; -vvv asks for the most verbose logging.
        args.add("-vvv");
        // One LibVLC instance and one MediaPlayer serve the whole activity; each channel change
        // only swaps the media, and both are released in onDestroy, player first.
        mLibVLC = new LibVLC(this, args);
        mMediaPlayer = new MediaPlayer(mLibVLC);
        mVideoSurfaceFrame = findViewById(R.id.video_surface_frame);
        ViewStub stub = findViewById(R.id.surface_stub);
        // Inflating the stub replaces it with the SurfaceView VLC draws into; onResume hands it to
        // the VLC output.
        mVideoSurface = (SurfaceView) stub.inflate();
        if (ENABLE_SUBTITLES) {
            ViewStub subStub = findViewById(R.id.subtitles_surface_stub);
            mSubtitlesSurface = (SurfaceView) subStub.inflate();
            // The subtitle surface sits above the video surface as a media overlay, and its
            // translucent pixel format lets the video show through around the text.
            mSubtitlesSurface.setZOrderMediaOverlay(true);
            mSubtitlesSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        mVideoView = mVideoSurface;

        // VLC events come to onEvent, which restarts the channel when the stream reaches its end.
        mMediaPlayer.setEventListener(this);


        manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        // One registration serves every USB permission request; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        registerReceiver(usbReceiver, filter);
        // Focus on the search button highlights its icon and text and updates the hint message;
        // losing focus restores the gray look.
        searchImage.setOnFocusChangeListener((view, b) -> {
            if (b) {
                searchImage.setImageDrawable(getResources().getDrawable(R.drawable.search_light));
                searchText.setTextColor(getResources().getColor(R.color.colorWhite));
                tv_message_setting.setText("Search Through available channels");
            } else {
                searchImage.setImageDrawable(getResources().getDrawable(R.drawable.search_gray));
                searchText.setTextColor(getResources().getColor(R.color.colorGray));
            }
        });


        // Shows the clock at once; the tick receiver registered in onStart only updates it on each
        // minute change.
        current_time.setText(_sdfWatchTime.format(new Date()));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Hides the status bar through window flags; onWindowFocusChanged and hideSystemUI add the
        // immersive flags for the navigation bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * Reapplies fullscreen, translucent bars and sticky immersive mode whenever the window gains
     * focus again, for example after a dialog closes, because the bars can come back while focus
     * is elsewhere.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().setSystemUiVisibility(
                    android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );

        }
    }


    /**
     * Sets the JVM default locale to English and pushes an English configuration into the base
     * context resources, so strings and default-locale date formatting here use English.
     */
    private void changeLocale() {

        String languageToLoad = "en";
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext()
                .getResources()
                .updateConfiguration(
                        config,
                        getBaseContext().getResources().getDisplayMetrics());
    }
    /**
     * Hides the system bars and registers a fresh minute tick receiver; onStop unregisters it, so
     * each start is paired with one stop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        hideSystemUI();

        _broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_TIME_TICK arrives once a minute; compareTo returning 0 means the action
                // matches.
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    current_time.setText(_sdfWatchTime.format(new Date()));
                }
            }
        };

        registerReceiver(_broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));



    }
    /**
     * Resumes ExoPlayer if one exists, reapplies the locale, reattaches the VLC output views that
     * onStop detached, installs the layout listener and, when a channel was already chosen, starts
     * it again because onStop stopped VLC.
     */
    @Override
    protected void onResume() {
        super.onResume();


        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
        changeLocale();

        try {
            // The VLC output needs its views attached before it can draw; the surface view is used
            // when present, with the subtitle surface added beside it.
            final IVLCVout vout = mMediaPlayer.getVLCVout();
            if (mVideoSurface != null) {
                vout.setVideoView(mVideoSurface);
                if (mSubtitlesSurface != null) {
                    vout.setSubtitlesView(mSubtitlesSurface);
                }
            } else {
                vout.setVideoView(mVideoTexture);
            }
            // Passing this registers the activity as the OnNewVideoLayoutListener, so VLC reports
            // each new video size to onNewVideoLayout.
            vout.attachViews(this);

            if (mOnLayoutChangeListener == null) {
                mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
                    private final Runnable mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            updateVideoSurfaces();
                        }
                    };
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right,
                                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Only real bound changes count. Removing the pending runnable before
                        // posting again folds a burst of layout changes into one
                        // updateVideoSurfaces call.
                        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                            mHandler.removeCallbacks(mRunnable);
                            mHandler.post(mRunnable);
                        }
                    }
                };
            }
            mVideoSurfaceFrame.addOnLayoutChangeListener(mOnLayoutChangeListener);
            // On the first resume currentChannel is still null, since it is set only once channels
            // arrive, so nothing plays here until then.
            if (currentChannel != null) {
                setAndPlay( currentChannel.getChannelStreamUrl(url, userName, password));


                ShowChannelsInfo(currentChannel, mVideoSize);
            }
        } catch (Exception e) {

        }


    }
    /**
     * Undoes onResume and onStart in reverse: drops the layout listener, stops VLC before
     * detaching its views, and unregisters the tick receiver.
     */
    @Override
    protected void onStop() {
        if (mOnLayoutChangeListener != null) {
            mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            mOnLayoutChangeListener = null;
        }
        mMediaPlayer.stop();
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.detachViews();
        if(_broadcastReceiver != null) {
            unregisterReceiver(_broadcastReceiver);
        }

        super.onStop();
    }
    /**
     * Unregisters the USB receiver registered in onCreate, releases the VLC player before the
     * LibVLC instance that created it, and releases any ExoPlayer.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(usbReceiver);
        mMediaPlayer.release();
        mLibVLC.release();
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Sticky immersive mode lets a swipe show the bars for a moment and hides them again without
     * another call.
     */
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                // Keep the content layout stable while the system bars hide and show.
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                // Hide the nav bar and status bar
                | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                | android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }
    /**
     * List mode shows one column for both the channel and category lists.
     */
    private void listMode() {
        // Each call makes new one-column managers, so scroll positions kept by the old managers
        // are lost; the shared adapters are attached again.
        layoutManager = new androidx.recyclerview.widget.GridLayoutManager(this, 1);
        rv_channels.setLayoutManager(layoutManager);
        rv_channels.setHasFixedSize(true);
        rv_channels.setAdapter(adapter);

        layoutManagerCat = new androidx.recyclerview.widget.GridLayoutManager(this, 1);
        rv_categoryS.setLayoutManager(layoutManagerCat);
        rv_categoryS.setHasFixedSize(true);
        rv_categoryS.setAdapter(adapterCat);
    }
    /**
     * Only the channel list changes: two columns on phones, four on TVs. For a device type other
     * than 0, 1 or 2, layoutManager keeps its earlier value.
     */
    private void gridMode() {
        switch (ZalApp.getDeviceType(this)) {
            // Mobile
            case 0:
                layoutManager = new androidx.recyclerview.widget.GridLayoutManager(this, 2);

                break;
            // TV
            case 1:
            case 2: {
                layoutManager = new androidx.recyclerview.widget.GridLayoutManager(this, 4);
                break;
            }


        }


        rv_channels.setLayoutManager(layoutManager);
        rv_channels.setHasFixedSize(true);
        rv_channels.setAdapter(adapter);
    }
    /**
     * A null list from the view model means loading, so the loading view is shown; any non-null
     * list, even an empty one, goes to onCategorySuccess.
     */
    private void onCategoryResponse(List<LiveCategoryModel> categoriesList) {
        if (categoriesList != null) {
            onCategorySuccess(categoriesList);
        } else {
            onCategoryLoading();
        }
    }

    /**
     * Replaces the category list in place so adapterCat sees the new data, then asks for every
     * channel through an All Channels category built here with id LiveRepository.ALL_CHANNELS; the
     * answer comes back through the channel observer to onChannelSuccess.
     */
    private void onCategorySuccess(List<LiveCategoryModel> categoriesList) {
        categories.clear();
        categories.addAll(categoriesList);
        adapterCat.notifyDataSetChanged();

        if (categories.size() > 0) {
            currentCategoryIndex = 1;
            currentCategory = new LiveCategoryModel(LiveRepository.ALL_CHANNELS, "All Channels", 0);

            viewModel.getChannelsByCategoryId(currentCategory.getCategoryId());

            zalPlayerLoadingView.setVisibility(View.GONE);
        } else {
            // With no categories the loading view stays up and no channel request is made.
            onChannelLoading();
        }

    }
    private void onCategoryLoading() {
        zalPlayerLoadingView.setVisibility(View.VISIBLE);
    }
    /**
     * Same null convention as categories: null shows the loading view and a list goes to
     * onChannelSuccess.
     */
    private void onChannelResponse(List<ChannelModel> channelsList) {
        if (channelsList != null) {
            onChannelSuccess(channelsList);
        } else {
            onChannelLoading();
        }
    }
    /**
     * The first non-empty list restores the last played channel, or the first channel, and starts
     * playback; later non-empty lists only redraw the adapter. An empty list clears recycled rows
     * and redraws.
     */
    private void onChannelSuccess(List<ChannelModel> channelsList) {
        zalPlayerLoadingView.setVisibility(View.GONE);


        if (channelsList.size() > 0) {

            // After the first playback the shared channels list is left alone, since the menus and
            // zapping may already have refilled it for one category.
            if (isInitialChannelPlayed) {

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                channels.clear();
                channels.addAll(channelsList);
                // The stored value comes from saveChannelNumber, and -1 counts as nothing stored.
                // For example, a stored 5 with 20 loaded channels restores channels.get(5), while
                // a stored 25 starts the first channel.
                lastPlayedChannel = helper.getChannelId();

                // A stored position at or beyond the list size starts at the first channel.
                if (lastPlayedChannel != -1 && lastPlayedChannel < channels.size()) {

                    Log.i("ZalHdApp", "Last Played Channel " + lastPlayedChannel);
                    currentChannel = channels.get(lastPlayedChannel);
                    currentChannelIndex = lastPlayedChannel;

                    // Re-saves the position computed against the full channel list, so the stored
                    // number stays in that list's terms.
                    saveChannelNumber(currentChannel);

                    isInitialChannelPlayed = true;
                    // Finds the category of the restored channel; if several categories share the
                    // id, the last one wins.
                    if (categories.size() > 0) {
                        for (LiveCategoryModel model : categories) {
                            if (model.getCategoryId().equals(currentChannel.getCategoryId())) {
                                currentCategory = model;
                                currentCategoryIndex = categories.indexOf(model);
                            }
                        }
                    }

                    setAndPlay( currentChannel.getChannelStreamUrl(url, userName, password));
                    // Loads the restored channel's category on a background thread, then on the UI
                    // thread replaces channels with that list and installs a new adapter
                    // highlighting the channel's position in it, so zapping starts inside that
                    // category.
                    new Thread() {
                        public void run() {
                            List<ChannelModel> modelList = viewModel.getListChannelsByCategoryId(currentCategory.getCategoryId());

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The cast needs getListChannelsByCategoryId to return an
                                    // ArrayList, or it throws ClassCastException. channels now
                                    // points at the returned list, not the one the first adapter
                                    // was built over.
                                    channels = (ArrayList<ChannelModel>) modelList;
                                    // indexOf uses ChannelModel equality and gives -1 if the
                                    // channel is not in the new list.
                                    currentChannelIndex = channels.indexOf(currentChannel);
                                    adapter = new AdapterChannels(LiveZalPlayer.this, (ArrayList<ChannelModel>) modelList, currentView, currentChannelIndex, LiveZalPlayer.this);
                                    rv_channels.setAdapter(adapter);
                                }
                            });
                        }
                    }.start();

                } else {
                    Log.i("ZalHdApp", "First Channel ");
                    // Without a usable stored position the first channel plays, and its position
                    // in the full list is saved for next time.
                    currentChannel = channels.get(0);
                    currentChannelIndex = 0;
                    setAndPlay( currentChannel.getChannelStreamUrl(url, userName, password));
                    saveChannelNumber(currentChannel);
                }
                // currentCategory is the restored channel's category or, on the first-channel
                // path, the All Channels model made in onCategorySuccess, whose name the banner
                // shows as the group.
                if (currentChannel != null && currentCategory != null) {
                    ShowChannelsInfo(currentChannel,mVideoSize);
                }
            }

        } else {
            // Clearing the recycled view pool drops cached rows so stale channels are not rebound.
            rv_channels.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Runs the lookup on a background thread so the view model query does not run on the UI
     * thread. The stored value is the channel's index in the full list, or -1 from indexOf when
     * the channel is not there.
     */
    private void saveChannelNumber(ChannelModel channelModel) {
        new Thread() {
            public void run() {
                List<ChannelModel> allChannels = viewModel.getAllChannelsForChannelNumberSearch();
                lastPlayedChannel = allChannels.indexOf(channelModel);
                helper.setChannelId(lastPlayedChannel);
            }
        }.start();

    }
    /**
     * Returns 0 when no category is set. indexOf returns -1 when currentCategory is not an element
     * of categories, for example an All Channels model built in onCategorySuccess unless it equals
     * an entry.
     */
    private int getCurrentCategoryPosition() {
        return currentCategory != null ? categories.indexOf(currentCategory) : 0;
    }
    /**
     * Opens the channel menu and gives it the keys. With a channel playing and no recording, it
     * moves the category highlight to the playing channel's category and the channel highlight to
     * the playing channel, then shows the search and record controls.
     */
    private void showSubMenu() {
        subMenu.setVisibility(View.VISIBLE);
        currentView = SUB_MENU_CHA;
        if (currentChannel != null && !isRecording) {
            String currentCategoryChannelId = currentChannel.getCategoryId();
            // Inside Favorites the category is kept, so the menu keeps listing favorites instead
            // of jumping to the channel's own category.
            if (!currentCategory.getCategoryId().equals(LiveRepository.FAVORITES)) {
                for (LiveCategoryModel model : categories) {
                    if (model.getCategoryId().equals(currentCategoryChannelId)) {
                        currentCategory = model;
                        currentCategoryIndex = categories.indexOf(model);
                    }
                }
            }

            if (adapter != null) {

                layoutManagerCat.scrollToPosition(getCurrentCategoryPosition());
                adapterCat.setScrollToPosition(getCurrentCategoryPosition());
                adapterCat.notifyDataSetChanged();


                // Offset 0 puts the playing channel's row at the top of the visible list.
                layoutManager.scrollToPositionWithOffset(currentChannelIndex, 0);

                adapter.setCurrentView(currentView);
                adapter.setScrollToPosition(currentChannelIndex);
                Log.e("devAA", "n " + String.valueOf(currentChannelIndex));
                adapter.notifyDataSetChanged();
            }
            searchImage.setVisibility(View.VISIBLE);
            recordRateRootView.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Closes the channel menu and gives the keys back to the player. During a recording the record
     * controls and the search button stay visible.
     */
    private void hideSubMenu() {

        subMenu.setVisibility(View.GONE);


        if (!isRecording) {
            recordRateRootView.setVisibility(View.GONE);
            searchImage.setVisibility(View.GONE);
        }
        currentView = PLAYER;
        // Reloads channels for the playing channel's category on a background thread. The shared
        // channels list is refilled on the UI thread and the adapter notified, so up/down zapping
        // then runs over that category, from the playing channel's index in it.
        if (!currentCategory.getCategoryId().equals(LiveRepository.FAVORITES)) {
            if (currentChannel != null) {
                new Thread() {
                    public void run() {
                        List<ChannelModel> modelList = viewModel.getListChannelsByCategoryId(currentChannel.getCategoryId());
                        // An empty result leaves channels and currentChannelIndex as they were.
                        if (modelList.size() > 0) {
                            runOnUiThread(() -> {
                                channels.clear();
                                channels.addAll(modelList);
                                // The index is taken from the refilled list, so a channel found at
                                // position 7 of its category makes up zap to position 8.
                                currentChannelIndex = channels.indexOf(currentChannel);
                                adapter.notifyDataSetChanged();
                            });
                        }
                    }
                }.start();
            }


        }

    }
    private void onChannelLoading() {
        zalPlayerLoadingView.setVisibility(View.VISIBLE);
    }
    /**
     * Adapter callback for a channel chosen in the menu. It updates the category unless Favorites
     * is open, makes the channel current, closes the menu, plays it, saves its position and shows
     * the banner.
     */
    @Override
    public void playChannel(ChannelModel channelModel, int position) {
        Log.e("devAA1", currentCategory.getCategoryName());

        if (!currentCategory.getCategoryId().equals(LiveRepository.FAVORITES)) {
            for (LiveCategoryModel model : categories) {
                if (model.getCategoryId().equals(channelModel.getCategoryId())) {
                    currentCategory = model;
                    currentCategoryIndex = categories.indexOf(model);
                }
            }
        }
        Log.e("devAA2", currentCategory.getCategoryName());

        currentChannel = channelModel;

        // The index comes from the shared list, not the adapter position; it is -1 when the
        // channel is not in channels, and outside Favorites hideSubMenu recomputes it once the
        // category list arrives.
        currentChannelIndex = channels.indexOf(channelModel);
        // Runs once currentChannel is the picked channel, so channels is reloaded for its category.
        hideSubMenu();

        // setAndPlay reads currentChannel for the EPG request, so currentChannel has to be
        // assigned before this call.
        setAndPlay( currentChannel.getChannelStreamUrl(url, userName, password));
        saveChannelNumber(currentChannel);

        if (currentChannel != null && currentCategory != null) {
            ShowChannelsInfo(currentChannel,mVideoSize);
        }

    }
    /**
     * Adapter callback used here to toggle a favorite. getFavorite 1 means already a favorite: it
     * is removed, and while Favorites is open the row at the given position is also dropped from
     * channels so the list shrinks at once. Otherwise it is added. Either way the adapter redraws.
     */
    @Override
    public void openSmallDialog(ChannelModel channelModel, int position) {


        if (channelModel.getFavorite() == 1) {

            MDToast mdToast = MDToast.makeText(this, "Channel remove from favorite", Toast.LENGTH_LONG, 3);
            mdToast.show();
            viewModel.RemoveChannelFromFavorites(channelModel);
            if (currentCategory.getCategoryId().equals(LiveRepository.FAVORITES)) {
                // position must index the shared channels list; removing by int index shifts the
                // later rows up by one.
                channels.remove(position);

            }
            adapter.notifyDataSetChanged();
        } else {

            MDToast mdToast = MDToast.makeText(this, "Channel added to favorite", Toast.LENGTH_LONG, 3);
            mdToast.show();
            viewModel.AddChannelToFavorites(channelModel);
            adapter.notifyDataSetChanged();

        }
    }
    @Override
    public void GoRight(boolean b) {
        goRight = b;
    }
    @Override
    public void GoLeft(boolean b) {
        goLeft = b;
    }
    private void showSmallDialog(ChannelModel channelModel) {
        smallDialog.requestFocus();
        currentView = SMALL_DIALOG;
        currentChannel_SmallDialog = channelModel;
        tv_smallDialog_ChannelName.setText(channelModel.getName());
        if (currentChannel_SmallDialog.getFavorite() == 1) {
            Glide.with(this).load(R.drawable.un_favorites).into(img_smallDialog_favorite);
            tv_smallDialog_Channel_AddToFavorites.setText("Remove from Favorites");

        } else {
            Glide.with(this).load(R.drawable.favorite).into(img_smallDialog_favorite);
            tv_smallDialog_Channel_AddToFavorites.setText("Add to Favorites");
        }


        current_SubMenu_Mode = helper.getViewMode();
        if (current_SubMenu_Mode.equals(LIST)) {
            Glide.with(this).load(R.drawable.grid).into(img_smallDialog_ViewMode);
            tv_smallDialog_Channel_ViewMode.setText("Switch to grid Mode");
        } else {
            Glide.with(this).load(R.drawable.list).into(img_smallDialog_ViewMode);
            tv_smallDialog_Channel_ViewMode.setText("Switch to List Mode");
        }
        smallDialog.setVisibility(View.VISIBLE);
        linear_smallDialog_Favorite.setOnFocusChangeListener((view, b) -> {
            if (b) {
                linear_smallDialog_Favorite.setBackground(getResources().getDrawable(R.drawable.item_small_dialog_focused));

            } else {
                linear_smallDialog_Favorite.setBackground(getResources().getDrawable(R.drawable.item_small_dialog_normal));

            }
        });

        linear_smallDialog_Info.setOnFocusChangeListener((view, b) -> {
            if (b) {
                linear_smallDialog_Info.setBackground(getResources().getDrawable(R.drawable.item_small_dialog_focused));
            } else {
                linear_smallDialog_Info.setBackground(getResources().getDrawable(R.drawable.item_small_dialog_normal));

            }
        });
        linear_smallDialog_ViewMode.setOnFocusChangeListener((view, b) -> {
            if (b) {
                linear_smallDialog_ViewMode.setBackground(getResources().getDrawable(R.drawable.item_small_dialog_focused));
            } else {
                linear_smallDialog_ViewMode.setBackground(getResources().getDrawable(R.drawable.item_small_dialog_normal));

            }
        });
        linear_smallDialog_Info.requestFocus();
    }

    @OnClick(R.id.linear_smallDialog_Info)
    void showChannelInfo() {
        Toast.makeText(this, "No EPG Found", Toast.LENGTH_SHORT).show();
    }
    /**
     * Toggles the favorite flag of the dialog's channel through the view model, redraws the list
     * and closes the dialog. A null channel means the dialog was already closed, and nothing
     * happens.
     */
    @OnClick(R.id.linear_smallDialog_Favorite)
    void updateFavoriteState() {
        if (currentChannel_SmallDialog != null) {
            if (currentChannel_SmallDialog.getFavorite() == 1) {
                viewModel.RemoveChannelFromFavorites(currentChannel_SmallDialog);
                adapter.notifyDataSetChanged();
                hideSmallDialog();

            } else {
                viewModel.AddChannelToFavorites(currentChannel_SmallDialog);
                adapter.notifyDataSetChanged();
                hideSmallDialog();

            }
        }

    }
    /**
     * Flips the stored view mode and applies the matching layout, then closes the dialog. From
     * LIST it goes to GRID, and from anything else to LIST.
     */
    @OnClick(R.id.linear_smallDialog_ViewMode)
    void switchViewMode() {
        if (current_SubMenu_Mode.equals(LIST)) {
            helper.setViewMode(GRID);
            gridMode();
        } else {
            helper.setViewMode(LIST);
            listMode();
        }
        hideSmallDialog();
    }
    /**
     * Returns the keys to the channel menu and moves the adapter highlight back to row 0.
     */
    private void hideSmallDialog() {
        smallDialog.setVisibility(View.GONE);
        adapter.setScrollToPosition(0);
        adapter.notifyDataSetChanged();
        currentView = SUB_MENU_CHA;
        currentChannel_SmallDialog = null;
    }
    /**
     * Called only for keys whose down event called startTracking: 0 when no digits are pending,
     * and OK or Enter on the player outside a recording. A long 0 starts the recording permission
     * flow; a long OK opens the menu dialog.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {

        switch (keyCode) {


            case KeyEvent.KEYCODE_0:
                requestMultiplePermissions();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:


                openMenuDialog();
                // isOkLongClick makes onKeyUp skip opening the channel menu for the key-up that
                // ends this press.
                isOkLongClick = true;
                // Fires onFinish 3000 ms after start; the 1000 ms ticks do nothing.
                keyOkTimer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {

                        isOkLongClick = false;
                    }
                };
                keyOkTimer.start();

                return true;


        }


        return super.onKeyLongPress(keyCode, event);
    }
    /**
     * Short OK on the player opens the channel menu, unless a long press has just opened the menu
     * dialog. During a recording OK starts the permission flow instead, which ends in
     * recordFunction stopping the recording. Other views get the default key handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        switch (keyCode) {


            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:


                if (currentView.equals(PLAYER)) {
                    if (!isRecording) {
                        if (!isOkLongClick)
                            showSubMenu();
                    } else {
                        requestMultiplePermissions();
                    }
                    return true;
                } else {
                    return super.onKeyUp(keyCode, event);
                }


        }


        return super.onKeyUp(keyCode, event);

    }
    /**
     * Routes each key by currentView. Digits build a channel number, OK on the player is tracked
     * for a long press, BACK closes the open overlay, left and right move between category list,
     * channel list and search button, and up and down wrap the menu lists or zap on the player.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {


            // A 0 with no digits pending starts long-press tracking and is not added, so a number
            // never begins with 0. After at least one digit it is a normal digit: 1, 0, 5 gives
            // 105.
            case KeyEvent.KEYCODE_0:
                if (channelNumber.equals("")) {
                    event.startTracking();
                    if (!isRecording) {
                        Toast.makeText(this, "long press to record", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    channelNumber += "0";
                    writeChannelNumber(channelNumber);
                }
                return true;


            // Each digit is appended and shown; writeChannelNumber restarts the 3 second lookup
            // timer on every key.
            case KeyEvent.KEYCODE_1:
                channelNumber += "1";
                writeChannelNumber(channelNumber);
                return true;
            case KeyEvent.KEYCODE_2:
                channelNumber += "2";
                writeChannelNumber(channelNumber);
                return true;
            case KeyEvent.KEYCODE_3:
                channelNumber += "3";
                writeChannelNumber(channelNumber);
                return true;
            case KeyEvent.KEYCODE_4:
                channelNumber += "4";
                writeChannelNumber(channelNumber);
                return true;
            case KeyEvent.KEYCODE_5:
                channelNumber += "5";
                writeChannelNumber(channelNumber);
                return true;
            case KeyEvent.KEYCODE_6:
                channelNumber += "6";
                writeChannelNumber(channelNumber);
                return true;
            case KeyEvent.KEYCODE_7:
                channelNumber += "7";
                writeChannelNumber(channelNumber);
                return true;
            case KeyEvent.KEYCODE_8:
                channelNumber += "8";
                writeChannelNumber(channelNumber);
                return true;
            case KeyEvent.KEYCODE_9:
                channelNumber += "9";
                writeChannelNumber(channelNumber);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:


                if (currentView.equals(PLAYER)) {

                    if (!isRecording) {
                        // startTracking lets a held OK reach onKeyLongPress. The down event is
                        // consumed even during a recording, so the view hierarchy does not also
                        // act on it.
                        event.startTracking();

                    }
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }

            // Each overlay closes itself and chooses the next view; on the player, and for any
            // unlisted view, BACK goes to onBackPressed. The key is consumed in every case.
            case KeyEvent.KEYCODE_BACK:
                switch (currentView) {
                    case PLAYER:
                        onBackPressed();

                        break;
                    case SEARCH:
                        hideSearch();
                        break;
                    case SUB_MENU_CAT:
                        currentView = PLAYER;
                        hideSubMenu();
                        break;
                    case CUSTOMIZE_SETTINGS:
                        hideCustomizeSettings();
                        break;

                    case SUB_MENU_CHA:
                        currentView = PLAYER;
                        hideSubMenu();
                        break;
                    case SMALL_DIALOG:
                        hideSmallDialog();
                        break;
                    case SEARCH_BTN:
                        currentView = PLAYER;
                        hideSubMenu();
                        break;
                    case HELP:
                        hideHelpView();
                        break;
                    case SETTING:
                        hideSetting();
                        break;

                    default:
                        onBackPressed();
                        break;
                }
                return true;
            // From the channel list, left shows the category list with the current category
            // highlighted and hands it the keys. From the search button, left reopens the channel
            // list of the current category and makes the search and record controls unfocusable
            // again.
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_ALT_LEFT:


                switch (currentView) {
                    case SUB_MENU_CHA:
                        currentView = SUB_MENU_CAT;
                        rv_channels.setVisibility(View.GONE);
                        rv_categoryS.setVisibility(View.VISIBLE);


                        adapterCat.setCurrentView(currentView);
                        adapterCat.setScrollToPosition(getCurrentCategoryPosition());
                        layoutManagerCat.scrollToPosition(getCurrentCategoryPosition());
                        adapterCat.notifyDataSetChanged();
                        adapter.setCurrentView(currentView);
                        adapter.notifyDataSetChanged();
                        break;

                    case SEARCH_BTN:

                        // showCategoryChannels loads the list on a background thread and switches
                        // back to SUB_MENU_CHA only on TV devices.
                        showCategoryChannels(currentCategory,0);
                        searchImage.setFocusable(false);
                        recordRateRootView.setFocusable(false);
                        break;

                    case HELP:
                    case SETTING:
                        return super.onKeyDown(keyCode, event);


                }

                return true;
            // From the channel list, right moves focus to the search button and makes the search
            // and record controls focusable. From the category list, it opens the channels of
            // currentCategory, which CategoryFocused keeps at the focused row.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_ALT_RIGHT:
                switch (currentView) {


                    case SUB_MENU_CHA: {

                        currentView = SEARCH_BTN;
                        searchImage.setFocusable(true);
                        recordRateRootView.setFocusable(true);
                        searchImage.requestFocus();

                        adapter.setCurrentView(currentView);
                        adapter.notifyDataSetChanged();
                    }
                    break;

                    case SUB_MENU_CAT:
                        showCategoryChannels(currentCategory,0);
                        break;

                    case SETTING:
                        return super.onKeyDown(keyCode, event);

                }

                return true;
            case KeyEvent.KEYCODE_DPAD_UP:


                // In the menus, up at the first row wraps to the last; elsewhere default focus
                // search moves the highlight. On the player, up plays the next channel in
                // channels.
                switch (currentView) {
                    case SUB_MENU_CHA:
                        // The adapter's scroll position stands for the highlighted row: with 10
                        // channels, up on row 0 jumps to row 9.
                        if (adapter.getScrollToPosition() == 0) {
                            adapter.setScrollToPosition(channels.size() - 1);
                            layoutManager.scrollToPosition(channels.size() - 1);
                            adapter.notifyDataSetChanged();
                        } else {
                            return super.onKeyDown(keyCode, event);
                        }
                        break;
                    case SUB_MENU_CAT:
                        Log.e("categories s", String.valueOf(categories.size()));
                        Log.e("categories index", String.valueOf(adapterCat.getCurrentIndex()));
                        // Categories wrap the same way, judged by adapterCat's current index.
                        if (adapterCat.getCurrentIndex() == 0) {
                            adapterCat.setScrollToPosition(categories.size() - 1);
                            layoutManagerCat.scrollToPosition(categories.size() - 1);
                            adapterCat.notifyDataSetChanged();
                        } else {
                            return super.onKeyDown(keyCode, event);
                        }
                        break;

                    // Up is passed on only from View Mode or Favorite; from Info, or when none of
                    // the three has focus, it is consumed so focus stays inside the dialog.
                    case SMALL_DIALOG: {
                        if (!linear_smallDialog_Info.hasFocus()) {
                            if (linear_smallDialog_ViewMode.hasFocus() || linear_smallDialog_Favorite.hasFocus()) {
                                return super.onKeyDown(keyCode, event);
                            }
                        }
                    }
                    break;

                    case PLAYER:
                        // Up raises the index: at index 3 of 10 channels it plays index 4, and at
                        // index 9 it shows a toast and plays nothing.
                        if (currentChannelIndex < channels.size() - 1) {
                            currentChannelIndex = currentChannelIndex + 1;
                            currentChannel = channels.get(currentChannelIndex);
                            setAndPlay( currentChannel.getChannelStreamUrl(url, userName, password));
                            saveChannelNumber(currentChannel);
                            // An empty size string clears the resolution text on the banner; on
                            // ExoPlayer, onVideoSizeChanged supplies it later.
                            ShowChannelsInfo(currentChannel,"");
                        } else {
                            MDToast mdToast = MDToast.makeText(this, "Last Channels in Category", Toast.LENGTH_LONG, MDToast.TYPE_INFO);
                            mdToast.show();
                        }
                        break;

                    default:
                        return super.onKeyDown(keyCode, event);

                }

                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:


                Log.e("channels s", String.valueOf(channels.size()));

                // Mirror of up: down on the last row wraps to row 0, and on the player it plays
                // the previous channel.
                switch (currentView) {
                    case SUB_MENU_CHA:
                        if (adapter.getScrollToPosition() == channels.size() - 1) {

                            adapter.setScrollToPosition(0);
                            layoutManager.scrollToPosition(0);
                            adapter.notifyDataSetChanged();
                        } else {
                            return super.onKeyDown(keyCode, event);
                        }
                        break;

                    case SUB_MENU_CAT:
                        if (adapterCat.getCurrentIndex() == categories.size() - 1) {
                            adapterCat.setScrollToPosition(0);
                            layoutManagerCat.scrollToPosition(0);
                            adapterCat.notifyDataSetChanged();
                        } else {
                            return super.onKeyDown(keyCode, event);
                        }
                        break;

                    // Down is passed on only from Info or Favorite; from View Mode, or with no
                    // item focused, it is consumed so focus stays in the dialog.
                    case SMALL_DIALOG: {
                        if (linear_smallDialog_Info.hasFocus() || linear_smallDialog_Favorite.hasFocus()) {
                            return super.onKeyDown(keyCode, event);
                        }
                    }
                    break;

                    case PLAYER:

                        // At index 0 a toast says the first channel is reached and nothing plays.
                        if (currentChannelIndex > 0) {
                            currentChannelIndex = currentChannelIndex - 1;
                            currentChannel = channels.get(currentChannelIndex);
                            setAndPlay( currentChannel.getChannelStreamUrl(url, userName, password));
                            saveChannelNumber(currentChannel);
                            ShowChannelsInfo(currentChannel,"");
                        } else {

                            MDToast mdToast = MDToast.makeText(this, "First Channels in Category", Toast.LENGTH_LONG, MDToast.TYPE_INFO);
                            mdToast.show();
                        }
                        break;

                    default:
                        return super.onKeyDown(keyCode, event);

                }

                return true;

            // Other keys are logged and left to the default handling.
            default:
                Log.d("OnKey", String.valueOf(keyCode));
                return super.onKeyDown(keyCode, event);
        }
    }
    private void hideCustomizeSettings() {
        currentView = PLAYER;
        customizeSettingsView.setVisibility(View.GONE);
    }
    /**
     * Closes the settings panel, opens the customize panel with the reboot row focused, and sets
     * the reboot checkbox from the stored flag, where 1 means checked.
     */
    private void showCustomizeSettings() {
        hideSetting();
        currentView = CUSTOMIZE_SETTINGS;
        customizeSettingsView.setVisibility(View.VISIBLE);
        linearReboot.requestFocus();

        if (helper.getReboot() == 1) {
            checkboxReboot.setChecked(true);
        } else {
            checkboxReboot.setChecked(false);
        }


    }
    /**
     * Toggles the stored reboot flag between 1 and 0 and keeps the checkbox in step.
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
    /**
     * Only flips the EPG checkbox; no preference is written here.
     */
    @OnClick(R.id.linearShowEPG)
    void showEPG() {

        if (checkboxEPG.isChecked()) {
            checkboxEPG.setChecked(false);
        } else {
            checkboxEPG.setChecked(true);
        }

    }
    @OnClick(R.id.linearClearDisk)
    void clearDisk() {
        // A delete that fails or throws is reported as not cleared.
        try {
            // deleteDir removes the cache directory itself after its contents and returns false at
            // the first entry it cannot delete.
            boolean cleared = deleteDir(this.getCacheDir());
            Toast.makeText(this, cleared ? "Disk Cleared" : "Disk not cleared", Toast.LENGTH_SHORT).show();
        } catch (Exception w) {
            Toast.makeText(this, "Disk not cleared", Toast.LENGTH_SHORT).show();
        }
    }
    @OnClick(R.id.linearAspectRatio)
    void showAspectRatio() {
        CreateAlertDialogWithRadioButtonGroup();

    }
    /**
     * Offers Original at index 0 and Stretch at index 1. Any stored mode other than ORIGINAL shows
     * Stretch as checked. Picking an item stores it and closes the dialog; playExo applies STRETCH
     * the next time a channel starts on ExoPlayer.
     */
    public void CreateAlertDialogWithRadioButtonGroup() {
        CharSequence[] items = new CharSequence[]{" Original - Keep original aspect ratio ", " Stretch - stretch video to fit display"};


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Change Aspect Ratio.");
        // add a radio button list
        int checkedItem = helper.getScaleMode().equals(ORIGINAL) ? 0 : 1 ;
        // The click lambda reaches the dialog through the aspectRatioDialog field, because the
        // dialog exists only after builder.create.
        builder.setSingleChoiceItems(items, checkedItem, (dialog, which) -> {
            // user checked an item
            switch (which) {
                case 0:
                    helper.setScaleMode(ORIGINAL);

                    break;
                case 1:
                    helper.setScaleMode(STRETCH);
                    break;

            }
            aspectRatioDialog.dismiss();
        });
        aspectRatioDialog = builder.create();
        aspectRatioDialog.show();
    }
    @OnClick(R.id.tv_help)
    void showHelp() {
        showHelpView();
    }
    /**
     * Fills the help panel with account and device details and hands it the keys; hideHelpView
     * returns them to the customize panel.
     */
    private void showHelpView() {

        help_View.setVisibility(View.VISIBLE);
        help_View.requestFocus();
        currentView = HELP;
        tv_App_Version.setText("1.8");
        tv_userName.setText(userName);
        tv_password.setText(password);
        String expireDate = helper.getExpirationDate();

        if (expireDate != null) {
            // The expiration date is stored as a string of Unix seconds; Long.parseLong throws
            // NumberFormatException if it is not a plain number.
            long date = Long.parseLong(expireDate);
            tv_Date.setText(getDateCurrentTimeZone(date));
        }
        // Shows the device model, a dash, then the Android release number.
        String model = Build.MODEL + " - " + Build.VERSION.RELEASE;
        tv_OS_Version.setText(model);
        String deviceName = Build.MANUFACTURER;
        tv_device.setText(deviceName);

    }

    /**
     * Takes a timestamp in seconds and formats that instant in the default zone. For example, 0 in
     * UTC+2 gives "1970-01-01 02:00".
     */
    private String getDateCurrentTimeZone(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(calendar.getTime());
    }
    /**
     * Help is reached from the customize panel, so closing it gives the keys back to that panel
     * and focuses the help entry.
     */
    private void hideHelpView() {
        help_View.setVisibility(View.GONE);
        currentView = CUSTOMIZE_SETTINGS;
        customizeSettingsView.requestFocus();
        tv_help.requestFocus();
    }
    /**
     * Deletes depth first, because File.delete fails on a non-empty directory. For cache/a/b.txt
     * it deletes b.txt, then a, then cache. Null, or a path that is neither file nor directory,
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
     * Clears stored preferences and the view model's data, opens the login screen and finishes
     * this activity so back does not return to the player.
     */
    @OnClick(R.id.linearRestApp)
    void SignOut() {
        helper.clear();
        viewModel.clear();
        startActivity(new Intent(this, Login.class));
        finish();
    }
    private void showSettings() {
        settingView.requestFocus();
        settingView.setVisibility(View.VISIBLE);
        currentView = SETTING;


        settingImage.setOnFocusChangeListener((view, b) -> {
            if (b) {
                settingImage.setImageDrawable(getResources().getDrawable(R.drawable.setting_light));
                settingText.setTextColor(getResources().getColor(R.color.colorWhite));
                tv_message_setting.setText("Customize the main App Settings");
            } else {
                settingImage.setImageDrawable(getResources().getDrawable((R.drawable.setting_gray)));
                settingText.setTextColor(getResources().getColor(R.color.colorGray));
            }
        });
        tvImage.setOnFocusChangeListener((view, b) -> {
            if (b) {
                tvImage.setImageDrawable(getResources().getDrawable(R.drawable.tv_light));
                tvText.setTextColor(getResources().getColor(R.color.colorWhite));
                tv_message_setting.setText("Show the Electronic Program Guide");
            } else {
                tvImage.setImageDrawable(getResources().getDrawable(R.drawable.tv_gray));
                tvText.setTextColor(getResources().getColor(R.color.colorGray));
            }
        });
        exitImage.setOnFocusChangeListener((view, b) -> {
            if (b) {
                exitImage.setImageDrawable(getResources().getDrawable(R.drawable.exit_light));
                exitText.setTextColor(getResources().getColor(R.color.colorWhite));
                tv_message_setting.setText("Exit Application");
            } else {
                exitImage.setImageDrawable(getResources().getDrawable((R.drawable.exit_gray)));
                exitText.setTextColor(getResources().getColor(R.color.colorGray));
            }
        });
        searchImage.requestFocus();
        tv_time.setText(formatCurrentTime(DateFormat_2));
    }
    private String formatCurrentTime(String format) {

        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(System.currentTimeMillis());
        return DateFormat.format(format, calendar).toString();
    }
    @OnClick(R.id.img_exit_settings)
    void exitApp() {

        finish();
    }
    @OnClick(R.id.img_setting_settings)
    void showAppSetting() {
        showCustomizeSettings();
    }
    @OnClick(R.id.img_search_settings)
    void showAppSearch() {
        showSearch();
    }
    /**
     * Closes the channel menu, opens the search panel, loads every channel on a background thread
     * and then, on the UI thread, attaches a watcher that filters them as the user types.
     */
    private void showSearch() {
        hideSubMenu();

        currentView = SEARCH;
        searchView.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                final List<ChannelModel> channelModelList = viewModel.getAllChannelsForAppSearch();
                // The list is filled before the watcher is attached, so the first keystroke
                // already searches the full set.
                allChannelsForSearch.clear();
                allChannelsForSearch.addAll(channelModelList);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ed_search.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void afterTextChanged(Editable s) {

                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start,
                                                          int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start,
                                                      int before, int count) {
                                String text = s.toString();
                                ArrayList<ChannelModel> temp = new ArrayList<>();
                                if (text.length() > 0) {
                                    for (ChannelModel d : allChannelsForSearch) {
                                        // Matching ignores case and surrounding spaces: typing "
                                        // news" matches a channel named World News. Each change
                                        // builds a new AdapterSearch over the matches.
                                        if (d.getName().toLowerCase().trim().contains(text.toLowerCase().trim())) {
                                            temp.add(d);
                                        }

                                    }
                                    //update recyclerview
                                    adapterSearch = new AdapterSearch(temp, LiveZalPlayer.this);
                                    rv_search.setAdapter(adapterSearch);

                                } else {
                                    // Empty text removes the adapter and its cached rows, so the
                                    // result list goes blank.
                                    rv_search.getRecycledViewPool().clear();
                                    rv_search.setAdapter(null);
                                }
                            }
                        });
                    }
                });
            }
        }.start();
    }
    /**
     * Clearing the text fires the watcher, which empties the result list, and the keys go back to
     * the player.
     */
    private void hideSearch() {
        searchView.setVisibility(View.GONE);
        ed_search.setText("");
        currentView = PLAYER;
    }
    /**
     * Menu guide entry: closes settings and opens the channel menu.
     */
    @OnClick(R.id.img_tv_settings)
    void showTvGuide() {
        hideSetting();
        showSubMenu();
    }
    private void hideSetting() {
        settingView.setVisibility(View.GONE);
        currentView = PLAYER;
    }
    /**
     * Fills the channel banner with number, name, logo and category name, shows it, and restarts
     * its 8 second hide timer, so quick zapping keeps the banner up until 8 seconds after the last
     * change. The size text is set but kept hidden here.
     */
    private void ShowChannelsInfo(ChannelModel channelModel, String size) {
        tv_channel_num.setText(channelModel.getNum() + "");
        tv_channel_name.setText(channelModel.getName());
        // Glide caches both original and resized logos on disk, shows the app icon while loading,
        // and loads at high priority.
        RequestOptions requestOptions = new RequestOptions()
                .fitCenter()
                .placeholder(R.drawable.icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);
        Glide.with(this)
                .load(channelModel.getStreamIcon())
                .apply(requestOptions)
                .into(channel_info_logo);
        // Reads currentCategory, so it must be set before the banner is shown.
        tv_group_name.setText(currentCategory.getCategoryName());
        tv_VideoSize.setVisibility(View.GONE);
        tv_VideoSize.setText(size);
        channel_info_root.setVisibility(View.VISIBLE);
        if (channelInfoTimer != null) {
            channelInfoTimer.cancel();
        }
        channelInfoTimer = new CountDownTimer(8000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                channel_info_root.setVisibility(View.GONE);
                tv_VideoSize.setVisibility(View.GONE);
            }
        };
        channelInfoTimer.start();
    }
    /**
     * Shows the digits typed so far and schedules a lookup 3 seconds after the last one. At the
     * fifth digit the panel hides and the buffer resets, but the text stays in tv_channel_number
     * for the lookup. Example: 1 then 2 within 3 seconds shows 12, and 3 seconds after the 2,
     * channel 12 is searched.
     */
    private void writeChannelNumber(String number) {
        if (number.length() < 5) {
            channelNumView.setVisibility(View.VISIBLE);
            tv_channel_number.setText(number);

        } else {
            channelNumView.setVisibility(View.GONE);
            tv_channel_number.setText(number);
            channelNumber = "";
        }
        if (searchNumInfoTimer != null) {
            searchNumInfoTimer.cancel();
        }
        searchNumInfoTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {


                new Thread() {
                    public void run() {
                        // The number is read back from the displayed text, which still holds the
                        // fifth digit after channelNumber was reset.
                        int searchNumber = Integer.parseInt(tv_channel_number.getText().toString());
                        ChannelModel channel = viewModel.getChannelsForChannelNumberSearch(searchNumber);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                channelNumView.setVisibility(View.GONE);
                                channelNumber = "";
                                // A number that parses to 0 or less does nothing; an unknown
                                // number shows Channel Not Found.
                                if (searchNumber > 0) {
                                    if (channel != null) {

                                        // A found channel has its category loaded on another
                                        // background thread; channels is refilled with it and the
                                        // channel is matched by number, so zapping continues
                                        // inside that category.
                                        new Thread() {
                                            public void run() {
                                                List<ChannelModel> modelList = viewModel.getListChannelsByCategoryId(channel.getCategoryId());
                                                if (modelList.size() > 0) {
                                                    channels.clear();
                                                    channels.addAll(modelList);

                                                    for (ChannelModel model : channels) {
                                                        if (model.getNum() != null) {
                                                            // Matching uses num, not object identity; if several
                                                            // channels share the number, the last one becomes
                                                            // current.
                                                            if (model.getNum().equals(channel.getNum())) {
                                                                currentChannel = model;
                                                                currentChannelIndex = channels.indexOf(currentChannel);
                                                            }
                                                        }

                                                    }
                                                    for (LiveCategoryModel model : categories) {
                                                        if (model.getCategoryId().equals(channel.getCategoryId())) {
                                                            currentCategory = model;
                                                            currentCategoryIndex = categories.indexOf(model);

                                                        }
                                                    }
                                                }

                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        // Playback is skipped when no channel adapter
                                                        // exists. hideSearch also sets the view back to
                                                        // PLAYER.
                                                        if (adapter != null) {

                                                            layoutManager.scrollToPosition(currentChannelIndex);
                                                            adapter.setScrollToPosition(currentChannelIndex);
                                                            adapter.notifyDataSetChanged();

                                                            hideSearch();
                                                            setAndPlay( currentChannel.getChannelStreamUrl(url, userName, password));
                                                            saveChannelNumber(currentChannel);
                                                            if (currentChannel != null && currentCategory != null) {
                                                                ShowChannelsInfo(currentChannel,mVideoSize);
                                                            }

                                                        }
                                                    }
                                                });
                                            }
                                        }.start();


                                    } else {

                                        MDToast mdToast = MDToast.makeText(LiveZalPlayer.this, "Channel Not Found", Toast.LENGTH_SHORT);
                                        mdToast.show();
                                    }
                                }

                            }
                        });
                    }
                }.start();


            }
        };
        searchNumInfoTimer.start();

    }
    /**
     * Search result callback: sets the channel's category, loads that category on a background
     * thread, matches the channel by number inside it and plays it from the UI thread. When the
     * category list is empty, currentChannel keeps its earlier value and that channel is played
     * again.
     */
    @Override
    public void SearchChannelClicked(ChannelModel channelModel) {
        for (LiveCategoryModel model : categories) {
            if (model.getCategoryId().equals(channelModel.getCategoryId())) {
                currentCategory = model;
                currentCategoryIndex = categories.indexOf(model);

            }
        }

        new Thread() {
            public void run() {
                List<ChannelModel> modelList = viewModel.getListChannelsByCategoryId(currentCategory.getCategoryId());
                if (modelList.size() > 0) {
                    channels.clear();
                    channels.addAll(modelList);

                    for (ChannelModel model : channels) {
                        if (model.getNum() != null) {

                            if (model.getNum().equals(channelModel.getNum())) {
                                currentChannel = model;
                                currentChannelIndex = channels.indexOf(currentChannel);
                            }
                        }

                    }

                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (adapter != null) {

                            layoutManager.scrollToPosition(currentChannelIndex);
                            adapter.setScrollToPosition(currentChannelIndex);
                            adapter.notifyDataSetChanged();

                            hideSearch();
                            setAndPlay( currentChannel.getChannelStreamUrl(url, userName, password));
                            saveChannelNumber(currentChannel);
                            if (currentChannel != null && currentCategory != null) {
                                ShowChannelsInfo(currentChannel,mVideoSize);
                            }
                        }
                    }
                });
            }
        }.start();

    }
    /**
     * Used when VLC has not reported a video size: instead of resizing views, it asks the
     * MediaPlayer to place the picture. Scale 0 lets VLC fit the video to the window, and a null
     * aspect ratio keeps the source ratio.
     */
    private void changeMediaPlayerLayout(int displayW, int displayH) {

        /* Change the video placement using the MediaPlayer API */
        switch (CURRENT_SIZE) {
            case SURFACE_BEST_FIT:
                mMediaPlayer.setAspectRatio(null);
                mMediaPlayer.setScale(0);
                break;
            case SURFACE_FIT_SCREEN:
            case SURFACE_FILL: {
                Media.VideoTrack vtrack = mMediaPlayer.getCurrentVideoTrack();
                if (vtrack == null)
                    return;
                // The LeftBottom and RightTop orientations are quarter turns, so width and height
                // trade places.
                final boolean videoSwapped = vtrack.orientation == Media.VideoTrack.Orientation.LeftBottom
                        || vtrack.orientation == Media.VideoTrack.Orientation.RightTop;
                if (CURRENT_SIZE == SurfaceSize.SURFACE_FIT_SCREEN) {
                    int videoW = vtrack.width;
                    int videoH = vtrack.height;

                    if (videoSwapped) {
                        int swap = videoW;
                        videoW = videoH;
                        videoH = swap;
                    }
                    // Non-square pixels change the width: 720 by 576 with a 16:15 pixel ratio
                    // becomes 768 wide.
                    if (vtrack.sarNum != vtrack.sarDen)
                        videoW = videoW * vtrack.sarNum / vtrack.sarDen;

                    float ar = videoW / (float) videoH;
                    float dar = displayW / (float) displayH;

                    float scale;
                    // Fit screen fills the whole display and crops the overflow: a 1920 by 1080
                    // video on a 1280 by 800 display has ar about 1.78 and dar 1.6, so scale is
                    // 800 / 1080, about 0.74, and the width spills past 1280.
                    if (dar >= ar)
                        scale = displayW / (float) videoW; /* horizontal */
                    else
                        scale = displayH / (float) videoH; /* vertical */
                    mMediaPlayer.setScale(scale);
                    mMediaPlayer.setAspectRatio(null);
                } else {
                    mMediaPlayer.setScale(0);
                    // Fill forces the display ratio onto the video, for example 1280:800, swapped
                    // for a rotated track, so the picture stretches to the whole screen.
                    mMediaPlayer.setAspectRatio(!videoSwapped ? "" + displayW + ":" + displayH
                            : "" + displayH + ":" + displayW);
                }
                break;
            }
            // Fixed-ratio cases hand VLC the ratio string and let it fit the result.
            case SURFACE_16_9:
                mMediaPlayer.setAspectRatio("16:9");
                mMediaPlayer.setScale(0);
                break;
            case SURFACE_4_3:
                mMediaPlayer.setAspectRatio("4:3");
                mMediaPlayer.setScale(0);
                break;
            case SURFACE_ORIGINAL:
                mMediaPlayer.setAspectRatio(null);
                mMediaPlayer.setScale(1);
                break;
        }
    }
    /**
     * Sizes the VLC views from the window size and the last reported video geometry. The video
     * view may end up larger than the frame holding it, and the frame then crops the overflow.
     */
    private void updateVideoSurfaces() {
        // Both sizes come from the decor view; a 0 in either, as before the first layout, returns
        // early.
        int sw = getWindow().getDecorView().getWidth();
        int sh = getWindow().getDecorView().getHeight();

        // sanity check
        if (sw * sh == 0) {
            Log.e(TAG, "Invalid surface size");
            return;
        }

        // Tells VLC the window size so its own scaling, used in the fallback, matches the screen.
        mMediaPlayer.getVLCVout().setWindowSize(sw, sh);

        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        // Without a reported video size both views fill their parent and changeMediaPlayerLayout
        // does the placement through VLC.
        if (mVideoWidth * mVideoHeight == 0) {
            /* Case of OpenGL vouts: handles the placement of the video using MediaPlayer API */
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoView.setLayoutParams(lp);
            lp = mVideoSurfaceFrame.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoSurfaceFrame.setLayoutParams(lp);
            changeMediaPlayerLayout(sw, sh);
            return;
        }

        // If the views are still full size from the fallback, VLC's own aspect and scale are reset
        // so Android layout params alone place the video.
        if (lp.width == lp.height && lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            /* We handle the placement of the video using Android View LayoutParams */
            mMediaPlayer.setAspectRatio(null);
            mMediaPlayer.setScale(0);
        }

        double dw = sw, dh = sh;
        final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // When the decor sizes disagree with the reported orientation, for example 1920 by 1080
        // while portrait, width and height are swapped.
        if (sw > sh && isPortrait || sw < sh && !isPortrait) {
            dw = sh;
            dh = sw;
        }

        // compute the aspect ratio
        double ar, vw;
        // Equal numerator and denominator mean square pixels; otherwise the visible width is
        // scaled by the pixel ratio before the picture ratio is taken.
        if (mVideoSarDen == mVideoSarNum) {
            /* No indication about the density, assuming 1:1 */
            vw = mVideoVisibleWidth;
            ar = (double) mVideoVisibleWidth / (double) mVideoVisibleHeight;
        } else {
            /* Use the specified aspect ratio */
            vw = mVideoVisibleWidth * (double) mVideoSarNum / mVideoSarDen;
            ar = vw / mVideoVisibleHeight;
        }

        // compute the display aspect ratio
        double dar = dw / dh;

        // dw and dh become the visible picture size. Best fit letterboxes: on a 1280 by 800
        // display, dar 1.6, a 16:9 video gets dh = 1280 / 1.78, about 720. Fit screen does the
        // opposite and fills the display. Fill keeps the display size.
        switch (CURRENT_SIZE) {
            case SURFACE_BEST_FIT:
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_FIT_SCREEN:
                if (dar >= ar)
                    dh = dw / ar; /* horizontal */
                else
                    dw = dh * ar; /* vertical */
                break;
            case SURFACE_FILL:
                break;
            case SURFACE_16_9:
                ar = 16.0 / 9.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_4_3:
                ar = 4.0 / 3.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_ORIGINAL:
                dh = mVideoVisibleHeight;
                dw = vw;
                break;
        }

        // set display size
        lp.width = (int) Math.ceil(dw * mVideoWidth / mVideoVisibleWidth);
        // The view includes the hidden margins of the coded frame. With fill on 1920 by 1080, a
        // 1920 by 1088 frame with 1080 visible rows gets a 1920 by 1088 view, while the frame
        // below stays 1920 by 1080 and crops the extra 8 rows.
        lp.height = (int) Math.ceil(dh * mVideoHeight / mVideoVisibleHeight);
        mVideoView.setLayoutParams(lp);
        if (mSubtitlesSurface != null)
            mSubtitlesSurface.setLayoutParams(lp);

        // set frame size (crop if necessary)
        lp = mVideoSurfaceFrame.getLayoutParams();
        lp.width = (int) Math.floor(dw);
        lp.height = (int) Math.floor(dh);
        mVideoSurfaceFrame.setLayoutParams(lp);

        mVideoView.invalidate();
        if (mSubtitlesSurface != null)
            mSubtitlesSurface.invalidate();
    }
    /**
     * VLC callback with the coded size, the visible size and the pixel aspect ratio. The values
     * are kept for later layout passes, the views are resized at once, and the size text is
     * cleared.
     */
    @Override
    public void onNewVideoLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        mVideoWidth = width;
        mVideoHeight = height;
        mVideoVisibleWidth = visibleWidth;
        mVideoVisibleHeight = visibleHeight;
        mVideoSarNum = sarNum;
        mVideoSarDen = sarDen;
        updateVideoSurfaces();
        tv_VideoSize.setVisibility(View.GONE);
        mVideoSize = "";
    }
    /**
     * The player keeps its own reference to the media, so the local Media is released right after
     * setMedia.
     */
    public void setMedia(String path) {
        final Media media = new Media(mLibVLC, Uri.parse(path));
        mMediaPlayer.setMedia(media);
        media.release();
    }
    /**
     * Common entry for every channel change. It first asks the view model for short EPG info of
     * currentChannel, so currentChannel must already be the channel being played, then hands the
     * URL to VLC when playerType is 1 and to ExoPlayer otherwise.
     */
    public void setAndPlay(String path) {
        viewModel.getChannelShortInfo(String.valueOf(currentChannel.getStreamId()));
        if (playerType == 1) {
            playVLC(path);
        } else {
            playExo(path);
        }
    }

    /**
     * setMedia replaces whatever was loaded, and play starts the new stream without a separate
     * stop.
     */
    public void playVLC(String path) {
       Log.e("DevP","vlc");

        setMedia(path);
        mMediaPlayer.play();

    }
    public void pause() {
        mMediaPlayer.pause();
    }
    public void stop() {
        mMediaPlayer.stop();
    }
    public void minus(int time) {
        mMediaPlayer.setTime(mMediaPlayer.getTime() - time);
    }
    public void plus(int time) {
        mMediaPlayer.setTime(mMediaPlayer.getTime() + time);
    }
    public void seekTo(int time) {
        mMediaPlayer.setTime(time);
    }
    public long getTime() {
        return mMediaPlayer.getTime();
    }
    /**
     * Other event types fall through untouched; for EndReached the URL is rebuilt from
     * currentChannel and the stored account each time, so a live stream that closes reconnects to
     * the same channel.
     */
    @Override
    public void onEvent(MediaPlayer.Event event) {
        switch (event.type){
            // restart the stream when it ends
            case MediaPlayer.Event.EndReached:


                setAndPlay(currentChannel.getChannelStreamUrl(url, userName, password));
                break;
        }

    }
    /**
     * Builds a new ExoPlayer for every channel after releasing the old one, attaches it to the
     * player view with controls hidden, and starts a progressive extractor source as soon as it is
     * ready. The activity listens for state, errors and video size.
     */
    private void playExo(String path) {
        Log.e("DevP","Exo");
        releasePlayer();
        playerView.setVisibility(View.VISIBLE);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive track selection uses the bandwidth meter's estimates to pick a video track.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        playerView.setPlayer(exoPlayer);
        String UA = Util.getUserAgent(this, "CloudinaryExoplayer");
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(this, UA);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Uri uri = Uri.parse(path);
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(uri, mediaDataSourceFactory, extractorsFactory, null, null);
        exoPlayer.prepare(mediaSource);
        exoPlayer.setPlayWhenReady(true);
        playerView.setUseController(false);
        exoPlayer.addListener(this);
        exoPlayer.addVideoListener(this);
        // Stretch fills the view regardless of the source ratio; any other stored mode leaves the
        // view's resize mode as it is.
        if (helper.getScaleMode().equals(STRETCH)) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            exoPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        }
    }
    /**
     * Pauses ExoPlayer without releasing it, so onResume can go on with the same player; VLC is
     * stopped later in onStop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }
    /**
     * Releases the player and drops the listeners; the field is set to null so later null checks
     * skip it.
     */
    public void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer.removeListener(this);
            exoPlayer.removeVideoListener(this);
            exoPlayer = null;
        }

    }
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_IDLE:
                Log.i(TAG, "playbackState:STATE_IDLE");
                break;
            case Player.STATE_BUFFERING:
                Log.i(TAG, "playbackState:STATE_BUFFERING");
                break;
            case Player.STATE_READY:
                Log.i(TAG, "playbackState:STATE_READY");
                break;
            default:
                break;
        }
    }
    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }
    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }
    /**
     * Only logs and shows a toast; the channel is not retried here.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.i(TAG, "error : " + error);
        MDToast mdToast = MDToast.makeText(this, "Something went wrong while loading this channel\nplease change the channel or try again later.", 3);
        mdToast.show();
    }
    @Override
    public void onPositionDiscontinuity(int reason) {

    }
    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }
    @Override
    public void onSeekProcessed() {

    }
    @Override
    public void onRenderedFirstFrame() {

    }
    /**
     * Builds a resolution label such as 1280 x 720 HD; heights from 720 up count as HD, so 576
     * gives SD. It shows the banner with it and then clears mVideoSize so later banners start
     * without a size.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        mVideoSize = width + " x " + height;
        if (height >= 720) {
            mVideoSize += " HD";
        } else {
            mVideoSize += " SD";
        }
        tv_VideoSize.setVisibility(View.VISIBLE);
        ShowChannelsInfo(currentChannel, mVideoSize);
        mVideoSize = "";

    }
    /**
     * Record button: every record start or stop goes through the storage and USB permission flow
     * first.
     */
    @OnClick(R.id.record_block)
    public void onRecordClicked() {
        requestMultiplePermissions();
    }
    /**
     * Toggles recording. Stopping sends the stop request at once. Starting needs writable external
     * storage with free space, closes the menu and sends the start request; either check failing
     * only shows a toast.
     */
    private void recordFunction() {
        if (isRecording) {
            record(0);
        } else {
            if (ZalApp.isExternalStorageWritable()) {
                if (ZalApp.isStorageSizeAvailable()) {
                    hideSubMenu();
                    record(1);
                } else {
                    Toast.makeText(this, "No available space to record.", Toast.LENGTH_SHORT).show();

                }

            } else {
                Toast.makeText(this, "No available external storage.", Toast.LENGTH_SHORT).show();
            }


        }
    }
    public void startRecordInView() {
        recordStateIcon.setImageResource(R.drawable.ic_stop_white_24dp);


        chronometer.setVisibility(View.VISIBLE);
        recordStateText.setVisibility(View.GONE);
        // A base of the current elapsed time makes the chronometer count from 00:00.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }
    public void stopRecordInView() {
        recordStateIcon.setImageResource(R.drawable.ic_fiber_manual_record);

        chronometer.setVisibility(View.GONE);
        recordStateText.setVisibility(View.VISIBLE);
        chronometer.stop();
        // isRecording is cleared here, after the stop response arrives, not when the stop request
        // is sent.
        isRecording = false;
    }
    /**
     * action 1 adds action=1 to start a recording, and without it the same URL stops one. The
     * stream URL is put into the query without encoding.
     */
    private void record(int action) {
        // The progress dialog stays up until onRecordResponse receives a result.
        showProgressDialog();
        String newUrl = currentChannel.getChannelStreamUrl(url, userName, password);
        String chanUrl = "https://media-server.example/zal/process.php?activecode=" + userName + "&url=" + newUrl;
        if (action == 1) {
            viewModel.record(chanUrl + "&action=1");
        } else {
            viewModel.record(chanUrl);
        }
    }
    /**
     * A non-null result first dismisses the progress dialog. LOADING shows it again, SUCCESS with
     * data goes to onRecordSuccess, and other states leave it dismissed.
     */
    private void onRecordResponse(Resource<RecordResponse> recordResponseResource) {
        if (recordResponseResource != null) {
            dismissProgressDialog();
            switch (recordResponseResource.status) {
                case SUCCESS:
                    if (recordResponseResource.data != null) {
                        onRecordSuccess(recordResponseResource.data);
                    }
                    break;
                case LOADING:
                    onRecordLoading();
                    break;
            }
        }
    }
    private void onRecordLoading() {
        showProgressDialog();
    }
    /**
     * A response without a file URL is the start acknowledgement; one with a URL is the stop
     * result carrying the recorded file.
     */
    private void onRecordSuccess(RecordResponse recordResponse) {
        if (recordResponse.getUrl() == null) {
            Toast.makeText(this, "Recording started", Toast.LENGTH_SHORT).show();
            isRecording = true;
            recordRateRootView.setVisibility(View.VISIBLE);
            startRecordInView();
        } else {
            stopRecording(recordResponse);
            stopRecordInView();

        }

    }
    /**
     * Offers the download only when status is success, both the URL and the file size are present,
     * and ZalApp reports enough storage for that size; otherwise a toast is shown.
     */
    private void stopRecording(RecordResponse recordResponse) {

        if (recordResponse.getStatus().equals("success")) {
            String fileUrl = recordResponse.getUrl();
            Long fileSize = recordResponse.getFilesize();
            if (fileUrl != null && fileSize != null) {

                Log.i("Info", "available size: " + String.valueOf(ZalApp.getAvailableSize().longValue()));
                if (ZalApp.isStorageSizeSuitable(fileSize)) {
                    setAlertDialog(fileUrl);

                    Log.i("fileUrl", fileUrl);
                } else {
                    Toast.makeText(this, "No available space to save record.", Toast.LENGTH_SHORT).show();
                }


            } else
                Toast.makeText(this, "Something went wrong.", Toast.LENGTH_SHORT).show();


        } else
            Toast.makeText(this, "Something went wrong.", Toast.LENGTH_SHORT).show();

    }
    /**
     * Yes starts the download through the view model and shows the progress dialog until
     * onDownloadDone; No hides the record controls and keeps nothing.
     */
    private void setAlertDialog(final String url) {
        new AlertDialog.Builder(this)
                .setTitle("Save Record")
                .setMessage("Are you want to save recorded video ?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        viewModel.startDownload(url);
                        showProgressDialog();

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        recordRateRootView.setVisibility(View.GONE);


                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }
    /**
     * Saves the downloaded body through ZalApp under the name of the channel playing now, which
     * differs from the recorded one if the user zapped meanwhile, then hides the record controls
     * and the progress dialog.
     */
    private void onDownloadDone(ResponseBody response) {
        Log.e("down", "Ok");
        ZalApp.saveRecordedFile(response, currentChannel.getName(), this);
        Toast.makeText(this, "video saved successfully", Toast.LENGTH_SHORT).show();
        recordRateRootView.setVisibility(View.GONE);
        dismissProgressDialog();

    }
    /**
     * Not cancelable, so BACK cannot dismiss it while a record or download request is pending.
     */
    public void showProgressDialog() {
        pDialog.setIcon(R.drawable.icon);
        pDialog.setMessage("loading..");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }
    public void dismissProgressDialog() {
        pDialog.dismiss();
    }
    private void usbPermission() {
        // Asks for permission on every attached USB device. The receiver is registered once in
        // onCreate. Recording starts only from the permission result, or right away when no device
        // is attached.
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        for (UsbDevice device : deviceList.values()) {
            // UsbManager.requestPermission adds the device and the grant flag to this broadcast,
            // so one shared PendingIntent serves every device.
            PendingIntent permissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
            manager.requestPermission(device, permissionIntent);
            Log.e("usb", "found");
        }
        if (deviceList.size() == 0) {
            Log.e("usb", "notfound");

            recordFunction();

        }
    }
    /**
     * First step of the record flow: asks for external storage read and write through Dexter. When
     * both are granted the USB step runs; otherwise a toast is shown.
     */
    private void requestMultiplePermissions() {

        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            usbPermission();
                        } else {
                            Toast.makeText(LiveZalPlayer.this, "permission required", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request without showing a rationale.
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Some Error! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }
    /**
     * Handles the USB permission result. A grant that names a device runs recordFunction; a denial
     * shows a toast and recording is not toggled.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            recordFunction();
                        }
                    } else {
                        Log.d(TAG, "permission denied for device " + device);
                        Toast.makeText(LiveZalPlayer.this, "permission denied for USB device ", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };
    /**
     * Category chosen or opened in the menu: currentCategory is set at once, and the category's
     * channels are loaded on a background thread, then shown on the UI thread through a new
     * adapter highlighting row 0. On TV the menu also switches from categories to channels.
     */
    @Override
    public void showCategoryChannels(LiveCategoryModel categoriesModel, int position) {

        Log.e("devTest", categoriesModel.getCategoryName());
         currentCategory = categoriesModel;

        new Thread() {
            public void run() {
                channels = (ArrayList<ChannelModel>) viewModel.getListChannelsByCategoryId(categoriesModel.getCategoryId());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new AdapterChannels(LiveZalPlayer.this, channels, currentView, 0, LiveZalPlayer.this);
                        rv_channels.setAdapter(adapter);
                        if (device_type.equals(TV)) {
                            currentView = SUB_MENU_CHA;
                            rv_channels.setVisibility(View.VISIBLE);
                            rv_categoryS.setVisibility(View.GONE);


                            adapterCat.setCurrentView(currentView);
                            adapterCat.setScrollToPosition(getCurrentCategoryPosition());
                            layoutManagerCat.scrollToPosition(getCurrentCategoryPosition());
                            adapterCat.notifyDataSetChanged();
                            adapter.setCurrentView(currentView);
                            adapter.notifyDataSetChanged();
                        }

                    }
                });
            }
        }.start();

    }
    /**
     * Keeps currentCategory on the focused category, so pressing right opens that one.
     */
    @Override
    public void CategoryFocused(LiveCategoryModel categoriesModel) {
        this.currentCategory = categoriesModel;


    }
    @Override
    public void LockCategory(LiveCategoryModel categoriesModel, int position) {

    }
    /**
     * Short EPG result for the channel passed to setAndPlay. Loading hides the EPG block but keeps
     * its space and shows a spinner; an error hides the spinner; success fills the block.
     */
    public void onChannelInfoResponse(Resource<Epg> response) {
        if (response != null) {
            dismissProgressDialog();
            switch (response.status) {
                case SUCCESS:
                    if (response.data != null) {
                        onChannelInfoSuccess(response.data);
                    }
                    break;
                case ERROR:
                    epgLoading.setVisibility(View.GONE);
                    break;
                case LOADING:

                    epgLoading.setVisibility(View.VISIBLE);
                    epglayout.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }
    public void onChannelInfoSuccess(Epg epg) {

        // The first listing is shown as now and the second as next. With only one listing, the
        // next fields are left empty.
        if (epg.getEpgListings() != null && epg.getEpgListings().size() > 0) {
            epgLoading.setVisibility(View.GONE);
            epglayout.setVisibility(View.VISIBLE);
            info_now_title.setText(epg.getEpgListings().get(0).getTitle());
            info_next_title.setText("");
            info_next_time.setText("");
            if (epg.getEpgListings().size() > 1) {
                info_next_title.setText(epg.getEpgListings().get(1).getTitle());
                info_next_time.setText(epg.getEpgListings().get(1).getStart());
            }


        } else {

            // With no listings the spinner hides and the EPG block stays invisible from the
            // loading state.
            epgLoading.setVisibility(View.GONE);

        }


    }
    /**
     * Opens the main menu dialog with a layout for phone or TV. Its entries are wired once the
     * dialog shows: Movies and Series start their screens and finish the player, Guide opens the
     * channel menu, and Record starts the permission flow.
     */
    private void openMenuDialog() {
        AlertDialog dialog;
        LayoutInflater inflater = LayoutInflater.from(this);
        View inflatedView;
        if (device_type.equals(MOBILE)) {
            inflatedView = inflater.inflate(R.layout.dialog_menu_phone, null);
        } else {
            inflatedView = inflater.inflate(R.layout.dialog_menu_tv, null);
        }

        dialog = new AlertDialog.Builder(this).setView(inflatedView).create();
        // The transparent background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnShowListener(dialogInterface -> {


            LinearLayout linearMovie = inflatedView.findViewById(R.id.linearMovies);
            LinearLayout linearSeries = inflatedView.findViewById(R.id.linearSeries);
            LinearLayout linearGuide = inflatedView.findViewById(R.id.linearGuide);
            LinearLayout linearRecord = inflatedView.findViewById(R.id.linearRecord);
            // Guide gets the first focus, so a remote OK opens the channel menu.
            linearGuide.requestFocus();

            if (!device_type.equals(MOBILE)) {

                // The dialog width is set in the show listener because the window is only laid out
                // after show. It is 450 dp on TV and 350 dp on mobile.
                dialog.getWindow().setLayout(dpToPx(450), WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                dialog.getWindow().setLayout(dpToPx(350), WindowManager.LayoutParams.WRAP_CONTENT);
            }


            linearMovie.setOnClickListener(view -> {

                dialog.dismiss();
                startActivity(new Intent(LiveZalPlayer.this, ZALHDFULLMovies.class));
                // finish ends the player, and onDestroy then releases VLC and any ExoPlayer.
                finish();
            });
            linearSeries.setOnClickListener(view -> {

                dialog.dismiss();
                startActivity(new Intent(LiveZalPlayer.this, ZALHDFULLSeries.class));
                finish();
            });
            linearGuide.setOnClickListener(view -> {

                dialog.dismiss();
                showTvGuide();
            });
            linearRecord.setOnClickListener(view -> {

                dialog.dismiss();
                requestMultiplePermissions();
            });


        });
        dialog.show();


    }
    /**
     * Rounds to the nearest pixel: 450 dp at density 2.625 is 1181.25, plus 0.5 gives 1181.
     */
    private int dpToPx(int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
