/*
 * Drives the pre-call preview screen: it shows a connecting indicator until the call instance
 * reports its server configuration ready, then shows a call button, and moves to a CallFragment
 * once a call starts. Call events arrive as broadcasts to a receiver registered in onResume and
 * removed in onPause. The receiver sends each action string to a process method that updates the
 * button, the options menu or the fragment stack. A nested countdown dialog announces a pending
 * automatic call and lets the user cancel it. Pressing the call button disables it, checks
 * connectivity and starts the call, and the flag set there decides whether the Connecting state
 * switches to CallFragment.
 */
package com.cisco.jabber.guest.sdk;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 预览界面Fragment
 *
 */
public class PreviewFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Shown in place of the call button while the server configuration is not yet prepared;
     * updateCallBtn keeps the two views opposite in visibility.
     */
    private LinearLayout mCheckConnectLinear;
    private Button mCallButton;
    private View mTextViewVideoMuted;
    /**
     * Assigned in onCreateOptionsMenu, so it stays null until the menu exists;
     * updateVideoMuteMenuIcon returns early in that case.
     */
    private MenuItem mMuteVideoItem;
    private PreviewView mPreviewView;
    /**
     * Set true only after this fragment's own click passes its checks and calls start, and set
     * false when a subclass consumes the click; processCallStateChanged reads it to decide whether
     * Connecting opens CallFragment.
     */
    private boolean mAutoTransactionToCallFragment;

    /**
     * Registered with the call class in onResume and removed in onPause, so events are handled
     * only while the fragment is resumed. Actions not listed here are ignored, and the remote
     * display name change has no handling.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("jgsdkInstanceAvailable".equals(action))
            {
                processNewInstanceAvailable(intent);
            }
            else if ("jgsdkServerConfigurationPrepared".equals(action))
            {
                processServerConfigPrepared(intent);
            }
            else if ("jgsdkCallStateChanged".equals(action))
            {
                processCallStateChanged(intent);
            }
            else if ("jgsdkCallControlEvent".equals(action))
            {
                processCallControlEvent(intent);
            }
            else if ("jgsdkCallErrorEvent".equals(action))
            {
                processCallErrorEvent(intent);
            }
            else if ("jgsdkAutoCallEvent".equals(action))
            {
                processAutoCallEvent(intent);
            }
            else if ("jgsdkRemoteDisplayNameChanged".equals(action))
            {

            }
        }
    };
    /**
     * Kept in a field so the OK button's listener can dismiss the dialog it belongs to.
     */
    private AlertDialog mErrorDialog = null;
    /**
     * Survives onPause, which only dismisses it, so onResume can show it again; cleared only when
     * the automatic call executes.
     */
    private AutoCallDialog mAutoCallDialog = null;

    /**
     * Alert that counts down the seconds until an automatic call, refreshing its message once per
     * second through a Handler on the creating thread. For a delay of 3 the message reads 3, then
     * 2, 1 and 0 at one-second steps, and the dialog dismisses itself right after showing 0, about
     * three seconds after construction. Its Cancel button asks the call instance to cancel the
     * automatic call.
     */
    private static class AutoCallDialog
    {
        private final Context mContext;
        private final AlertDialog mAlertDialog;
        private final Handler mHandler = new Handler();
        private final Runnable mRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Decrements before formatting, so the message shows the seconds remaining after
                // this tick.
                --mDelaySecs;
                mAlertDialog.setMessage(mContext.getString(R.string.jgsdk_auto_call_message,
                                                           JabberGuestCall.getInstance().getToDisplayName(),
                                                           mDelaySecs));
                // Reschedules this runnable while seconds remain; at zero postUpdate dismisses
                // instead, which ends the chain.
                postUpdate();
            }
        };
        private int mDelaySecs;
        private static final long DELAY_MILLIS = 1000;

        public AutoCallDialog(Context context, int delaySecs)
        {
            mContext = context;
            mDelaySecs = delaySecs;
            mAlertDialog = new AlertDialog.Builder(mContext).setTitle(R.string.jgsdk_auto_call_title)
                    .setMessage(mContext.getString(R.string.jgsdk_auto_call_message,
                                                   JabberGuestCall.getInstance().getToDisplayName(),
                                                   mDelaySecs))
                    .setNegativeButton(R.string.jgsdk_auto_call_cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            JabberGuestCall.getInstance().cancelAutoCall();
                        }
                    })
                    .create();
            // Only the Cancel button or the end of the countdown closes it; touches outside are
            // ignored.
            mAlertDialog.setCanceledOnTouchOutside(false);
            // The countdown starts at construction, not at show, so time runs even while the
            // dialog is hidden.
            postUpdate();
        }

        private void postUpdate()
        {
            // A dialog built with zero or a negative delay posts no tick and dismisses at once.
            if (mDelaySecs > 0)
            {
                mHandler.postDelayed(mRunnable, DELAY_MILLIS);
            }
            else
            {
                dismiss();
            }
        }

        public void dismiss()
        {
            mAlertDialog.dismiss();
        }

        /**
         * Returns false and stays hidden once the countdown has reached zero, so a re-show from
         * onResume cannot reopen a finished dialog.
         */
        public boolean show()
        {
            boolean show = false;
            if (mDelaySecs > 0)
            {
                mAlertDialog.show();
                show = true;
            }
            return show;
        }
    }

    public static PreviewFragment createInstance()
    {
        return new PreviewFragment();
    }

    /**
     * 收到自动呼叫准备事件：延迟秒数大于0时，显示自动呼叫对话框
     * 收到自动呼叫执行事件：如果对话框已存在，关闭呼叫对话框，并直接跳转到通话界面
     *
     * @param intent Intent
     */
    private void processAutoCallEvent(Intent intent)
    {
        JabberGuestCall.AutoCallEvent event = (JabberGuestCall.AutoCallEvent)intent.getSerializableExtra("jgsdkAutoCallEventValue");
        switch(event)
        {
            case PREPARED:
            {
                // The delay arrives as a string extra; Integer.parseInt throws
                // NumberFormatException if it is not a decimal integer.
                int delaySecs = Integer.parseInt(intent.getStringExtra("secs"));
                if (delaySecs > 0)
                {
                    // A new dialog replaces any reference held from an earlier PREPARED event.
                    mAutoCallDialog = new AutoCallDialog(getActivity(), delaySecs);
                    mAutoCallDialog.show();
                }
                break;
            }
            case EXECUTED:
            {
                // No dialog exists when the prepared delay was not positive, so it is dismissed
                // only when present.
                if (mAutoCallDialog != null)
                {
                    mAutoCallDialog.dismiss();
                    mAutoCallDialog = null;
                }
                // Switches to the call screen without checking mAutoTransactionToCallFragment,
                // since an automatic call does not pass through onClick.
                showCallFragment();
                break;
            }
            default:
            {
                break;
            }
        }
    }

    private void processCallControlEvent(Intent intent)
    {
        // The extras carry the audio route for audioRouteUpdated; both the bundle and the route
        // are checked for null before use.
        Bundle data = intent.getExtras();
        JabberGuestCall.CallControlEvent event = (JabberGuestCall.CallControlEvent)intent.getSerializableExtra("jgsdkCallControlEventValue");
        switch(event)
        {
            case videoControlEnabled:
            case videoControlDisabled:
            {
                // Item visibility and the mute icon depend on isVideoControlEnabled, so the menu
                // is rebuilt through onPrepareOptionsMenu.
                refreshOptionsMenu();
                break;
            }
            case audioRouteUpdated:
            {
                if (data != null)
                {
                    JabberGuestCall.AudioRouteType audioRoute = (JabberGuestCall.AudioRouteType)data.getSerializable("AudioRoute");
                    if (audioRoute != null)
                    {
                        setAudioRoute(audioRoute);
                    }
                }
                break;
            }
            default:
            {
                break;
            }
        }
    }

    private void processCallErrorEvent(Intent intent)
    {
    }

    private void processCallStateChanged(Intent intent)
    {
        JabberGuestCall.State state = (JabberGuestCall.State)intent.getSerializableExtra("jgsdkCallStateValue");
        switch(state)
        {
            case GuestCallStateConnecting:
            {
                // Only a call started from this fragment's button moves the UI here; otherwise
                // Connecting changes nothing in this fragment.
                if (mAutoTransactionToCallFragment)
                {
                    // The call screen receives this fragment's arguments and its end-call
                    // confirmation setting.
                    CallFragment callFragment = new CallFragment();
                    if (mEnableConfirmEndCallDialog)
                    {
                        callFragment.setEnableConfirmEndCallDialog(true);
                    }
                    callFragment.setArguments(getArguments());
                    FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                    // Replaces the container this fragment occupies, found by its own id; no
                    // addToBackStack call is made, so Back does not return to the preview.
                    fragmentTransaction.replace(getId(), callFragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.commit();
                }
                break;
            }
            default:
            {
                break;
            }
        }
    }

    private void processNewInstanceAvailable(Intent intent)
    {
        // A new instance may already have an automatic call prepared, so the delay is read from
        // the instance itself here.
        JabberGuestCall instance = JabberGuestCall.getInstance();
        if (instance != null && instance.isAutoCallPrepared())
        {
            mAutoCallDialog = new AutoCallDialog(getActivity(), instance.getAutoCallDelayTime());
            mAutoCallDialog.show();
        }
        updateCallBtn();
        refreshOptionsMenu();
    }

    private void processServerConfigPrepared(Intent intent)
    {
        updateCallBtn();
        refreshOptionsMenu();
    }

    /**
     * Used when an automatic call executes; unlike the Connecting path it replaces the activity's
     * content root and commits even if the activity state has already been saved.
     */
    private void showCallFragment()
    {
        CallFragment callFragment = new CallFragment();
        if (mEnableConfirmEndCallDialog)
        {
            callFragment.setEnableConfirmEndCallDialog(true);
        }
        callFragment.setArguments(getArguments());
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(android.R.id.content, callFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Returns early before onCreateView has found the views. Shows the connecting layout until an
     * instance exists and reports its server configuration prepared, then shows the call button
     * instead.
     */
    private void updateCallBtn()
    {
        if (mCallButton == null)
        {
            return ;
        }
        JabberGuestCall instance = JabberGuestCall.getInstance();
        boolean serverConfigPrepared = false;
        if (instance != null && instance.isServerConfigPrepared())
        {
            serverConfigPrepared = true;
        }
        mCheckConnectLinear.setVisibility(serverConfigPrepared ? View.GONE : View.VISIBLE);
        mCallButton.setVisibility(serverConfigPrepared ? View.VISIBLE : View.GONE);
    }

    /**
     * The icon shows its selected state when video is stopped; the "video stopped" label appears
     * only if the menu item is also visible, so it stays hidden before the configuration is ready.
     */
    private void updateVideoMuteMenuIcon(boolean videoStopped)
    {
        if (mMuteVideoItem == null)
        {
            return ;
        }
        int resId = videoStopped ? R.drawable.jgsdk_ic_menu_videostopped_selected : R.drawable.jgsdk_ic_menu_videostopped_normal;
        mMuteVideoItem.setIcon(resId);
        if (mMuteVideoItem.isVisible() && videoStopped)
        {
            mTextViewVideoMuted.setVisibility(View.VISIBLE);
        }
        else
        {
            mTextViewVideoMuted.setVisibility(View.GONE);
        }
    }

    /**
     * True only when an active network exists and reports both available and connected; no active
     * network counts as no connectivity.
     */
    public boolean hasNetworkConnectivity()
    {
        ConnectivityManager connectionManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectionManager.getActiveNetworkInfo();
        return (info != null && info.isAvailable() && info.isConnected());
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // The button is disabled during a start attempt, so repeated taps are ignored until
        // resetUI enables it again.
        if (!v.isEnabled())
        {
            return ;
        }
        if (id == R.id.jgsdk_call_button)
        {
            // The spinner flag and the disabled state are set before the subclass hook, so a
            // consuming subclass receives the button already disabled.
            mPreviewView.showSpinnerOnStartCall();
            v.setEnabled(false);
            // A subclass returning true takes over the call, and clearing the flag keeps the
            // Connecting state from switching fragments.
            if (onCallClick())
            {
                mAutoTransactionToCallFragment = false;
                return ;
            }
            if (hasNetworkConnectivity() == false)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.jgsdk_dialog_theme);
                builder.setMessage(getResources().getString(R.string.jgsdk_error_no_network_connection_comment))
                .setTitle(getResources().getString(R.string.jgsdk_error_no_network_connection))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        mErrorDialog.dismiss();
                    }
                }).setCancelable(false);
                mErrorDialog = builder.create();
                // A transparent window background lets the themed dialog background show instead
                // of the default frame.
                mErrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mErrorDialog.show();
                // getButton returns the button only once the dialog has been shown, so the
                // background is applied after show.
                mErrorDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(R.drawable.jgsdk_error_dialog_btn_background);
                // Enables the button again so the user can retry once a network is available.
                resetUI();
                return ;
            }
            // Set before start, so a Connecting event that follows already sees it true.
            mAutoTransactionToCallFragment = true;
            // A false return means the call did not start, so the button is enabled again.
            if (JabberGuestCall.getInstance().start() == false)
            {
                resetUI();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Reads the theme's action bar height and uses it as the top margin of the "video stopped"
        // label, placing it below the action bar after a configuration change; the TypedArray is
        // recycled once the value is read.
        TypedArray actionBarSizeTypedArray = getActivity()
                .getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
        int actionBarHeight = (int) actionBarSizeTypedArray.getDimension(0, 0);
        actionBarSizeTypedArray.recycle();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, actionBarHeight, 0, 0);
        mTextViewVideoMuted.setLayoutParams(lp);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.jgsdk_preview_fragment, menu);
        // Both items are kept after inflating so onPrepareOptionsMenu and updateVideoMuteMenuIcon
        // can change them later.
        mAudioRouteItem = menu.findItem(R.id.jgsdk_item_audio_output);
        mMuteVideoItem = menu.findItem(R.id.jgsdk_item_videostopped);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View preview = inflater.inflate(R.layout.jgsdk_preview_fragment, container, false);
        mCheckConnectLinear = (LinearLayout)preview.findViewById(R.id.jgsdk_check_connecting_linear);
        mCallButton = (Button)preview.findViewById(R.id.jgsdk_call_button);
        mCallButton.setOnClickListener(this);
        mTextViewVideoMuted = preview.findViewById(R.id.jgsdk_text_video_stopped);
        mPreviewView = (PreviewView)preview.findViewById(R.id.jgsdk_preview_view);
        // Without this call the fragment's menu callbacks are not invoked.
        setHasOptionsMenu(true);
        return preview;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.jgsdk_item_videostopped)
        {
            JabberGuestCall instance = JabberGuestCall.getInstance();
            // The state is read before toggling, so the new stopped state passed to the icon
            // update is its negation.
            boolean muted = instance.isVideoMuted();
            if (muted)
            {
                instance.unmuteVideo();
            }
            else
            {
                instance.muteVideo();
            }
            updateVideoMuteMenuIcon(!muted);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        JabberGuestCall.unregisterReceiver(mBroadcastReceiver);
        JabberGuestCall instance = JabberGuestCall.getInstance();
        // Ends an instance whose state reports not active when leaving the preview; an active call
        // is left running.
        if (instance != null && !instance.getState().isActive())
        {
            instance.end();
        }
        // Only dismissed, not cleared, so onResume shows it again while its countdown has seconds
        // left.
        if (mAutoCallDialog != null)
        {
            mAutoCallDialog.dismiss();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        JabberGuestCall instance = JabberGuestCall.getInstance();
        // Both flags are false when there is no instance, which hides the audio route and mute
        // items until the configuration is ready.
        boolean serverConfigPrepared = (instance != null && instance.isServerConfigPrepared());
        boolean videoControlEnabled = (instance != null && instance.isVideoControlEnabled());
        mAudioRouteItem.setVisible(serverConfigPrepared);
        mMuteVideoItem.setVisible(serverConfigPrepared);
        mMuteVideoItem.setEnabled(videoControlEnabled);
        // The icon shows stopped when video control is disabled or video is muted; with no
        // instance videoControlEnabled is false, so the short-circuit never reaches isVideoMuted.
        updateVideoMuteMenuIcon(!videoControlEnabled || instance.isVideoMuted());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The receiver is registered against the application context rather than the activity.
        JabberGuestCall.registerReceiver(getActivity().getApplicationContext(), mBroadcastReceiver);
        if (mPreviewView != null)
        {
            // Rebinds the self-view texture to the current call each time the fragment resumes.
            mPreviewView.resetSelfTextureView();
        }
        if (mAutoCallDialog != null)
        {
            mAutoCallDialog.show();
        }
    }

    /**
     * Enables the call button again after a failed start attempt; does nothing before onCreateView
     * has set the button.
     */
    public void resetUI()
    {
        if (mCallButton != null)
        {
            mCallButton.setEnabled(true);
        }
    }

    /**
     * The callback method is called in the onClick method.
     *
     * @return true if the subclass consumes the clickevent,otherwise false
     */
    protected boolean onCallClick()
    {
        return false;
    }
}
