package com.velbedor.PandaHeroes.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.velbedor.PandaHeroes.data.GameSettings;
import com.velbedor.xmpanda.R;

/**
 * 声音管理: 音效用SoundPool, 背景音乐用MediaPlayer, 遵从设置中的音效/音乐开关
 */
public final class MusicMange {
	/* 音效编号(下标对应 EFFECTS) */
	public static final int SOUND_CLICK = 0, clickEffect = 0, clickSound = 0, buttonSound = 0, BUTTON_CLICK = 0,
			CLICK_SOUND = 0, SOUND_BUTTON = 0, CLICK_EFFECT = 0, BUTTON_EFFECT = 0, MOUSE = 0, a_3 = 0;
	public static final int READY_EFFECT = 1, EQUIP_EFFECT = 2, SOUND_SUMMON = 3, SOUND_POISON = 4, SOUND_SHOOT = 5,
			SOUND_LIGHTNING = 6, SOUND_ICE_SKY = 7, SOUND_ICE = 8, SOUND_DIE = 9, SOUND_ACCELERATE = 10,
			SOUND_WARRIOR_HURT = 11, SOUND_THUMP = 12, SOUND_SUCK_BLOOD = 13, SOUND_STUN = 14, SOUND_SLOW_DOWN = 15,
			SOUND_SKILL_SHOT = 16, SOUND_SHOTGUN = 17, SOUND_SHIELD = 18, SOUND_INVINCIBLE = 19, SOUND_HURT = 20,
			SOUND_HACK = 21, SOUND_GOD_ARROW = 22, SOUND_FLASH = 23, SOUND_FLANK_ATTACK = 24, SOUND_DOUBLE_SHOT = 25,
			SOUND_AXKD = 26, SOUND_ASSAULT = 27, SOUND_PUMPKIN_HIT = 28, SOUND_MULTI_SHOT = 29, SOUND_FOLLOW_SHOT = 30,
			SOUND_BOSS_SUMMON = 31, SOUND_FOLLOW_BULLET = 32, SOUND_SWALLOW_FLAME = 33, SOUND_ADD_BLOOD = 34,
			SOUND_SIPHON = 35, SOUND_SHOOT_FIRE = 36;
	private static final int[] EFFECTS = { R.raw.click, R.raw.ready, R.raw.equip, R.raw.summon, R.raw.poison,
			R.raw.shoot, R.raw.lightning, R.raw.ice_sky, R.raw.ice, R.raw.die, R.raw.accelerate, R.raw.warrior_hurt,
			R.raw.thump, R.raw.suck_blood, R.raw.stun, R.raw.slow_down, R.raw.skill_shot, R.raw.shotgun, R.raw.shield,
			R.raw.invincible, R.raw.hurt, R.raw.hack, R.raw.god_arrow, R.raw.flash, R.raw.flank_attack,
			R.raw.double_shot, R.raw.axkd, R.raw.assault, R.raw.pumpkin_hit, R.raw.multi_shot, R.raw.follow_shot,
			R.raw.boss_summon, R.raw.follow_bullet, R.raw.swallow_flame, R.raw.add_blood, R.raw.siphon, R.raw.shoot_fire };

	/* 背景音乐编号(下标对应 MUSICS) */
	public static final int MUSIC_MENU = 0, MENU_MUSIC = 0, MENU_BACKGROUND = 0, MUSIC_BATTLE = 1, BATTLE_MUSIC = 1,
			MUSIC_FILM = 2, MUSIC_LEVEL_CHOOSE = 3, PASS_MUSIC = 4, PK_MUSIC = 5, challengeMusic = 6, winMusic = 7,
			shopMusic = 8;
	private static final int[] MUSICS = { R.raw.music_menu, R.raw.music_battle, R.raw.music_film,
			R.raw.music_level_choose, R.raw.music_pass, R.raw.music_pk, R.raw.music_challenge, R.raw.music_win,
			R.raw.music_shop };

	/** 当前背景音乐 */
	public static MediaPlayer player;
	private static int playerMusic = -1;

	private static MusicMange instance;
	private static Context context;
	private static SoundPool soundPool;
	private static int[] soundIds = new int[EFFECTS.length];

	private MusicMange() {
	}

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
		if (soundPool == null) {
			soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		}
	}

	public static synchronized MusicMange getInstance() {
		if (instance == null) {
			instance = new MusicMange();
		}
		return instance;
	}

	/** 载入全部音效 */
	public static void preload() {
		for (int i = 0; i < EFFECTS.length; i++) {
			if (soundIds[i] == 0) {
				soundIds[i] = soundPool.load(context, EFFECTS[i], 1);
			}
		}
	}

	public static void release() {
		stopMusic();
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
			soundIds = new int[EFFECTS.length];
		}
	}

	public static void pause() {
		pauseMusic(player);
	}

	public static void resume() {
		if (player != null && GameSettings.getInstance().isMusicOn()) {
			player.start();
		}
	}

	public static void playEffect(int id) {
		if (soundPool != null && soundIds[id] != 0 && GameSettings.getInstance().isSoundOn()) {
			soundPool.play(soundIds[id], 1.0f, 1.0f, 1, 0, 1.0f);
		}
	}

	public static void playSound(int id) {
		playEffect(id);
	}

	public static void c(int id) {
		playEffect(id);
	}

	public static void playEquipEffect() {
		playEffect(EQUIP_EFFECT);
	}

	/** 准备背景音乐(不播放) */
	public static void loadMusic(int id) {
		if (playerMusic == id && player != null) {
			return;
		}
		stopMusic();
		player = MediaPlayer.create(context, MUSICS[id]);
		if (player != null) {
			player.setLooping(true);
			playerMusic = id;
		}
	}

	public static void prepareMusic(int id) {
		loadMusic(id);
	}

	public static void preloadBackgroundMusic(int id) {
		loadMusic(id);
	}

	public static void playMusic(int id) {
		loadMusic(id);
		if (player != null && GameSettings.getInstance().isMusicOn()) {
			player.start();
		}
	}

	public static void playBackgroundMusic(int id) {
		playMusic(id);
	}

	public static void stopMusic() {
		if (player != null) {
			player.release();
			player = null;
			playerMusic = -1;
		}
	}

	public static void stopMusic(int id) {
		if (playerMusic == id) {
			stopMusic();
		}
	}

	public static void pauseMusic(MediaPlayer p) {
		if (p != null && p.isPlaying()) {
			p.pause();
		}
	}
}
