/*
 * A bound Android service that keeps one media player per caller-chosen tag and exposes playback
 * control through PlayerBinder. setPlayData must come first for a tag, since it creates or reuses
 * a music, prompt or TTS player and stores it. Every other binder call looks the player up by tag
 * and, when none is stored, does nothing or returns -1, false or null. The tag "play_prompt" is
 * stored under a separate key while Bluetooth SCO is on, so lookups reach a different player than
 * when SCO is off. onDestroy stops and releases every stored player.
 */
package com.tencent.voice.service.layer.mediaplayer;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.bluetooth.BluetoothScoManager;
import com.tencent.voice.service.layer.tts.TtsPlayerBase;
import com.tencent.voice.service.layer.tts.TtsPlayerFactory;

import java.util.HashMap;
import java.util.Map;

public class AIMusicPlayerService extends Service {

    private PlayerBinder binder;
    /**
     * Keyed by tag, or by tag plus the internal Bluetooth suffix for prompts set while SCO is on;
     * a value can be null.
     */
    private Map<String, BaseMediaPlayer> players = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("AIMusicPlayerService", "onCreate() called");
        // Created once per service instance, so every onBind returns the same binder.
        binder = new PlayerBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d("AIMusicPlayerService", "onBind() called with: intent = [" + intent + "], returned: "+binder);
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d("AIMusicPlayerService", "onUnbind() called with: intent = [" + intent + "]");
        // Returning true makes the system call onRebind, not onBind, when clients bind again.
        return true;
    }

    @Override
    public void onDestroy() {
        Logger.d("AIMusicPlayerService", "onDestroy() called");
        super.onDestroy();
        if (players.isEmpty()) return;
        // Each player is stopped before it is released; null values, which setPlayData stores for
        // an unknown playType, are skipped.
        for (BaseMediaPlayer player : players.values()) {
            if (player != null) {
                player.stop();
                player.release();
            }
        }
        players.clear();
    }

    private BaseMediaPlayer getPlayer(String tag) {
        // While SCO is on, "play_prompt" resolves to the key
        // "play_promptinternal_temp_bluetooth_tag", so a player stored before SCO came on is not
        // found until SCO goes off again.
        return isBluetoothPrompt(tag) ? players.get(tag+"internal_temp_bluetooth_tag") : players.get(tag);
    }

    private BaseMediaPlayer createTtsPlayer(String tag) {
        BaseMediaPlayer player;
        // The 2 matches playType 2, the TTS case in setPlayData.
        TtsPlayerBase tts = TtsPlayerFactory.create(AIMusicPlayerService.this, 2);
        tts.setTag(tag);
        player = tts;
        return player;
    }

    private boolean isBluetoothPrompt(String tag) {
        boolean isBluetoothScoConnected = BluetoothScoManager.getInstance().isBluetoothScoOn();
        Logger.d("AIMusicPlayerService", "isBluetoothPrompt() called with: tag = [" + tag + "], isBluetoothScoConnected = [" + isBluetoothScoConnected + "]");
        // True only for the exact tag "play_prompt" while SCO is on; the SCO state is read fresh
        // on each call.
        return "play_prompt".equals(tag) && isBluetoothScoConnected;
    }

    public class PlayerBinder extends Binder {

        /**
         * A new player is built only when the type differs from the one stored for this tag. The
         * old player is stopped and released when replaced. An unknown playType keeps the old player,
         * or null, but still stores it.
         */
        public void setPlayData(String tag, int playType, String dataSource, BaseMediaPlayer.PlayerListener onPlayerListener) {
            BaseMediaPlayer player = getPlayer(tag);
            Logger.d("AIMusicPlayerService", "setPlayData() called with: " +
                    "tag = [" + tag + "], player = [" + player + "], " +
                    "dataSource = [" + dataSource + "], playType = [" + playType + "], " +
                    "onPlayerListener = [" + onPlayerListener + "]");
            // -1 stands for no stored player, so any playType counts as a change and a new player
            // is built.
            int currentPlayType = player != null ? player.getPlayerType() : -1;
            if (currentPlayType != playType) {
                BaseMediaPlayer oldPlayer = player;
                // The SCO state is read again here; it decides both the player class and the key
                // that stores the result.
                boolean isBluetoothPrompt = isBluetoothPrompt(tag);
                Logger.d("AIMusicPlayerService", "setPlayData() called with: isBluetoothPrompt = [" + isBluetoothPrompt + "], currentPlayType: " + currentPlayType);
                switch (playType) {
                    case 1: {
                        if (isBluetoothPrompt) {
                            player = new PromptMediaPlayer();
                        } else {
                            player = new MusicMediaPlayer();
                        }
                        // setEnabled receives the prompt flag, so a PromptMediaPlayer gets true
                        // and a MusicMediaPlayer gets false.
                        player.setEnabled(isBluetoothPrompt);
                        player.setTag(tag);
                    }break;
                    case 2: {
                        player = createTtsPlayer(tag);
                    }break;
                }
                // The identity check keeps a player that was carried over unchanged from being
                // released.
                if (oldPlayer != null && oldPlayer != player) {
                    oldPlayer.stop();
                    oldPlayer.release();
                }
                if (isBluetoothPrompt) { // 如果是prompt提示音，且bt sco通道开着，那么用蓝牙的player
                    players.put(tag+"internal_temp_bluetooth_tag", player);
                } else {
                    players.put(tag, player);
                }
            }
            // Listener, source and looping-off are applied on every call, even when the existing
            // player is reused, so configure must run after this to turn looping on.
            if (player != null) {
                player.setListener(onPlayerListener);
                player.setDataSource(dataSource);
                player.setLooping(false, 0);
            }
        }

        public void configure(String tag, boolean isLooping, long duration) {
            BaseMediaPlayer player = getPlayer(tag);
            if (player != null)
                player.setLooping(isLooping, duration);
        }

        public boolean prepare(String tag, long duration, boolean start) {
            boolean prepare = false;
            try {
                BaseMediaPlayer player = getPlayer(tag);
                if (player != null) {
                    if (start) {
                        // With start set, this goes through start() and does not call prepare()
                        // first, so start must handle preparing.
                        start(tag, duration);
                    } else {
                        player.prepare();
                    }
                    // Reports true once the player call returns without throwing, even when start
                    // caught an error and returned false.
                    prepare = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("AIMusicPlayerService", "prepare exception : "+e.getMessage());
            }
            return prepare;
        }

        public boolean start(String tag, long duration) {
            boolean started = false;
            try {
                BaseMediaPlayer player = getPlayer(tag);
                if (player != null) {
                    player.start();
                    // Only tags outside shouldFade's list ramp from 0 to full volume over
                    // duration; prompt, notification, alarm and TTS tags start at the player's
                    // current volume.
                    if (shouldFade(tag)) player.changeVolumeGradually(0, 1, duration);
                    started = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("AIMusicPlayerService", "start exception : "+e.getMessage());
            }
            return started;
        }


        public boolean pause(String tag, long duration) {
            boolean paused = false;
            try {
                BaseMediaPlayer player = getPlayer(tag);
                if (player != null) {
                    // A duration of 0 or less pauses at once; a positive duration only ramps the
                    // volume to 0 and does not call pause here.
                    if (duration <= 0) {
                        player.pause();
                    } else {
                        player.changeVolumeGradually(player.getVolume(), 0, duration);
                    }
                    paused = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("AIMusicPlayerService", "pause exception : "+e.getMessage());
            }
            return paused;
        }

        public boolean resume(String tag, int position, long duration) {
            boolean playing = false;
            BaseMediaPlayer player = getPlayer(tag);
            if (player != null) {
                try {
                    player.resume();
                    // Resume always ramps the volume from 0 to 1, including for the tags that
                    // shouldFade excludes.
                    player.changeVolumeGradually(0, 1, duration);
                    playing = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("AIMusicPlayerService", "resume exception : "+e.getMessage());
                }
            }
            return playing;
        }

        public boolean stop(String tag) {
            boolean stoped = false;
            BaseMediaPlayer player = getPlayer(tag);
            if (player != null) {
                try {
                    player.stop();
                    stoped = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("AIMusicPlayerService", "stop exception : "+e.getMessage());
                }
            }
            return stoped;
        }

        public void fadeIn(String tag, long duration) {
            BaseMediaPlayer player = getPlayer(tag);
            if (player != null) {
                try {
                    // Ramps from the current volume up to full volume (1) over duration.
                    player.changeVolumeGradually(player.getVolume(), 1, duration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void fadeTo(String tag, float volume, long duration) {
            BaseMediaPlayer player = getPlayer(tag);
            if (player != null) {
                try {
                    player.changeVolumeGradually(player.getVolume(), volume, duration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public long getCurrentPosition(String tag) {
            BaseMediaPlayer player = getPlayer(tag);
            // -1 means no player is stored for the tag.
            return player != null ? player.getCurrentPosition() : -1;
        }

        public long getDuration(String tag) {
            BaseMediaPlayer player = getPlayer(tag);
            return player != null ? player.getDuration() : -1;
        }

        public void seekTo(String tag, int position) {
            BaseMediaPlayer player = getPlayer(tag);
            if (player != null) {
                player.seekTo(position);
            }
        }

        public boolean isPlaying(String tag) {
            BaseMediaPlayer player = getPlayer(tag);
            return player != null ? player.isPlaying() : false;
        }

        public String getDataSource(String tag) {
            BaseMediaPlayer player = getPlayer(tag);
            return player != null ? player.getDataSource() : null;
        }

        /**
         * Returns false for the prompt, notification, alarm and TTS tags, so only those start
         * without a fade-in; for example, "play_alarm" gives false and any other tag gives true.
         */
        private boolean shouldFade(String tag) {
            return !"play_prompt".equals(tag) &&
                    !"play_notification".equals(tag) &&
                    !"play_alarm".equals(tag) &&
                    !"play_tts".equals(tag);
        }
    }
}
