/*
 * Stand-in for the IM kit's (io.rong.imkit) input bar, written from the app's calls. It is a view in
 * the conversation fragment's layout: a voice/text switch, the text field, the emoticon and plugin
 * toggles and the send button, with the plugin board and the emoticon board below. Each button calls
 * the fragment's hook (onSendToggleClick, onPluginToggleClick ...), whose base form does the work; the
 * send button clears the text field after the hook. When the fragment binds it to a conversation,
 * every registered extension module is attached, then asked for its plugins, then for its emoticon
 * tabs. Typing '@' goes to RongMentionManager. The voice switch shows a hold-to-talk button: it
 * records with MediaRecorder while held and, on release, hands the app the VoiceMessage (file uri,
 * whole seconds held; under one second nothing) on the app's bus as "mt_audio_record_complete".
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.garritix.brother.brotheraides.library.event.EventBus2;

import java.io.File;

import io.rong.common.RLog;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.message.VoiceMessage;

public class RongExtension extends LinearLayout {

    private final EditText editText;
    private final View voiceInput;
    private final GridView pluginBoard;
    private final View emoticonBoard;
    private final FrameLayout emoticonPager;
    private final LinearLayout emoticonTabs;
    private final List<IPluginModule> plugins = new ArrayList<>();
    private final List<IEmoticonTab> tabs = new ArrayList<>();
    private final List<View> tabPagers = new ArrayList<>();
    private ConversationFragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private MediaRecorder recorder;
    private File recording;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.rc_extension, this, true);
        editText = (EditText) findViewById(R.id.rc_edit_text);
        voiceInput = findViewById(R.id.rc_audio_input_toggle);
        pluginBoard = (GridView) findViewById(R.id.rc_plugin_board);
        emoticonBoard = findViewById(R.id.rc_emoticon_board);
        emoticonPager = (FrameLayout) findViewById(R.id.rc_emoticon_pager);
        emoticonTabs = (LinearLayout) findViewById(R.id.rc_emoticon_tabs);
        pluginBoard.setAdapter(new PluginAdapter());
        pluginBoard.setOnItemClickListener((parent, view, position, id) ->
                plugins.get(position).onClick(fragment, this));
        findViewById(R.id.rc_send_toggle).setOnClickListener(v -> {
            fragment.onSendToggleClick(v, editText.getText().toString());
            editText.setText("");
        });
        findViewById(R.id.rc_plugin_toggle).setOnClickListener(v -> fragment.onPluginToggleClick(v, this));
        findViewById(R.id.rc_emoticon_toggle).setOnClickListener(v -> fragment.onEmoticonToggleClick(v, this));
        findViewById(R.id.rc_voice_toggle).setOnClickListener(v -> fragment.onSwitchToggleClick(v, this));
        editText.setOnClickListener(v -> fragment.onEditTextClick(editText));
        // Only press and release are handled: there is no slide-to-cancel and no length cap,
        // unlike the kit's hold-to-talk button, which can be cancelled by sliding up and stops at
        // a maximum length.
        voiceInput.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startRecording();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                stopRecording((int) ((event.getEventTime() - event.getDownTime()) / 1000));
            }
            return true;
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && s.charAt(start) == '@' && fragment != null) {
                    RongMentionManager.getInstance().onAtInput(getContext());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Binds the bar to the fragment's conversation and hands it to the extension modules. */
    public void bind(ConversationFragment conversationFragment, Conversation.ConversationType type, String target) {
        fragment = conversationFragment;
        conversationType = type;
        targetId = target;
        RongMentionManager.getInstance().attach(editText, type, target);
        List<IExtensionModule> modules = RongExtensionManager.getInstance().getExtensionModules();
        for (IExtensionModule module : modules) {
            module.onAttachedToExtension(this);
        }
        loadPlugins();
        tabs.clear();
        tabPagers.clear();
        emoticonTabs.removeAllViews();
        for (IExtensionModule module : modules) {
            List<IEmoticonTab> moduleTabs = module.getEmoticonTabs();
            if (moduleTabs != null) {
                tabs.addAll(moduleTabs);
            }
        }
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(tabs.get(i).obtainTabDrawable(getContext()));
            icon.setOnClickListener(v -> selectTab(position));
            emoticonTabs.addView(icon, new LayoutParams(getResources().getDimensionPixelSize(R.dimen.rc_ext_tab_size),
                    ViewGroup.LayoutParams.MATCH_PARENT));
            tabPagers.add(null);
        }
    }

    /** Asks every module for its plugins again (the fragment's updatePlugin). */
    public void loadPlugins() {
        plugins.clear();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> modulePlugins = module.getPluginModules(conversationType);
            if (modulePlugins != null) {
                plugins.addAll(modulePlugins);
            }
        }
        ((BaseAdapter) pluginBoard.getAdapter()).notifyDataSetChanged();
    }

    /** Detaches the extension modules. */
    public void unbind() {
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onDetachedFromExtension();
        }
        RongMentionManager.getInstance().destroyInstance(conversationType, targetId);
    }

    private void selectTab(int position) {
        View pager = tabPagers.get(position);
        if (pager == null) {
            pager = tabs.get(position).obtainTabPager(getContext());
            tabPagers.set(position, pager);
        }
        emoticonPager.removeAllViews();
        if (pager != null) {
            if (pager.getParent() != null) {
                ((ViewGroup) pager.getParent()).removeView(pager);
            }
            emoticonPager.addView(pager);
        }
        tabs.get(position).onTableSelected(position);
    }

    public void togglePluginBoard() {
        boolean show = pluginBoard.getVisibility() != VISIBLE;
        collapseExtension();
        pluginBoard.setVisibility(show ? VISIBLE : GONE);
    }

    public void toggleEmoticonBoard() {
        boolean show = emoticonBoard.getVisibility() != VISIBLE;
        collapseExtension();
        emoticonBoard.setVisibility(show ? VISIBLE : GONE);
        if (show && !tabs.isEmpty() && emoticonPager.getChildCount() == 0) {
            selectTab(0);
        }
    }

    /** Swaps the text field for the hold-to-talk button and back. */
    public void toggleVoiceInput() {
        boolean voice = voiceInput.getVisibility() != VISIBLE;
        collapseExtension();
        voiceInput.setVisibility(voice ? VISIBLE : GONE);
        editText.setVisibility(voice ? GONE : VISIBLE);
    }

    private void startRecording() {
        recording = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recording.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            RLog.e("RongExtension", "cannot record: " + e);
        }
    }

    private void stopRecording(int seconds) {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            RLog.e("RongExtension", "recording failed: " + e);
        }
        recorder.release();
        recorder = null;
        if (seconds >= 1) {
            EventBus2.getInstance().post("mt_audio_record_complete", VoiceMessage.obtain(Uri.fromFile(recording), seconds));
        }
    }

    /**
     * Every plugin hears every result with the request code unchanged, whereas the kit encodes the
     * plugin's position in the request code and hands the result to that one plugin.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IPluginModule plugin : plugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public EditText getInputEditText() {
        return editText;
    }

    public boolean isExtensionExpanded() {
        return pluginBoard.getVisibility() == VISIBLE || emoticonBoard.getVisibility() == VISIBLE;
    }

    /** Closes the boards and the soft keyboard. */
    public void collapseExtension() {
        pluginBoard.setVisibility(GONE);
        emoticonBoard.setVisibility(GONE);
        InputMethodManager keyboard = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private class PluginAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return plugins.size();
        }

        @Override
        public Object getItem(int position) {
            return plugins.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.rc_ext_plugin_item, parent, false);
            IPluginModule plugin = plugins.get(position);
            ((ImageView) item.findViewById(R.id.rc_ext_plugin_icon)).setImageDrawable(plugin.obtainDrawable(getContext()));
            ((TextView) item.findViewById(R.id.rc_ext_plugin_title)).setText(plugin.obtainTitle(getContext()));
            return item;
        }
    }
}
