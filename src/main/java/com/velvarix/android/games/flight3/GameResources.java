/*
 * Holds the game's shared textures, regions, fonts, meshes, animations, music and sounds as static
 * fields, filled by separate load methods through a GLGame. loadPlaneTextures creates
 * itemsTexture, which loadHudRegions reads and stores in every region it builds, so it has to run
 * first. reloadAll expects the textures from loadPlaneTextures and the music from loadSounds to
 * exist already. Every playback and sound-pool call is gated on Settings.soundEnabled, so turning
 * the flag off makes these helpers do nothing and makes playSound return 0.
 */
package com.velvarix.android.games.flight3;

import com.velvarix.android.games.framework.Music;
import com.velvarix.android.games.framework.Sound;
import com.velvarix.android.games.framework.gl.Animation;
import com.velvarix.android.games.framework.gl.Font;
import com.velvarix.android.games.framework.gl.Mesh;
import com.velvarix.android.games.framework.gl.ObjLoader;
import com.velvarix.android.games.framework.gl.Texture;
import com.velvarix.android.games.framework.gl.TextureRegion;
import com.velvarix.android.games.framework.impl.AndroidSound;
import com.velvarix.android.games.framework.impl.GLGame;

public class GameResources {
	/**
	 * Assigned in loadHudRegions and null until it runs.
	 */
	public static TextureRegion hudIcon, hudGauge, resetButton, backButton, hudBarVertical, hudDotSmall, hudDotLarge, hudMarker, hudDial; 
	public static Font bigFont, smallFont, smallFontAlt;
	/**
	 * Same rectangles as the three stripAnimation frames: low at x 448, medium at 469 and high at
	 * 490, each 21 by 64.
	 */
	public static TextureRegion ammoTickHigh, ammoTickMedium, ammoTickLow;
	
	public static Texture explosionTexture;
	public static Animation explosionAnimation;

	public static Animation stripAnimation;

	public static Mesh f15Mesh;
	public static Texture camoTexture, smokeTexture, cloudTexture, missileTexture, shotPartsTexture, enginePartsTexture, explosionTextTexture;
	
	public static Texture mainBackgroundTexture, backgroundTexture;
	/**
	 * Loaded with false as the third Texture argument, unlike the other textures, and reloaded
	 * along with them in reloadAll.
	 */
	public static Texture allTexture1,allTexture2,allTexture3,allTexture4;
	public static TextureRegion mainBackgroundRegion;
	public static Texture itemsTexture;
	public static TextureRegion menuTitle, startButton, headerBar, menuPanel, menuButton, pauseMenu, logo, menuBanner;
	public static TextureRegion touchOnIcon, touchOffIcon, touchOnSelectedIcon, touchOffSelectedIcon, soundOffIcon, soundOnIcon;
	public static TextureRegion weaponIconA, weaponIconB, weaponIconC, weaponIconD;
	
	public static Texture shotTexture;
	public static Mesh f18Mesh;
	public static Texture f18Texture;
	public static Texture f18Texture1, f18Texture2, f18Texture3, f18Texture4;
	public static Mesh missileMesh;
	
	public static Mesh shot3Mesh;
	/**
	 * shotMeshA and shotMeshAlt are set in loadShotMeshes, while shotMeshB and shotMeshC are set
	 * in loadSounds; each one is its own load of shot.obj.
	 */
	public static Mesh shotMeshA, shotMeshB, shotMeshC, shotMeshAlt;
	
	// Sound effects
	public static Music jetMusic;
	public static Sound clickSound, explosionSound, missileSound, invaderShotSound, gunshotSound, gunshotsSound;
	/**
	 * Typed as AndroidSound so the pause, resume and stop helpers can reach getSoundPool;
	 * loadSounds casts to get them.
	 */
	public static AndroidSound hitPlane1Sound, hitPlane2Sound, hitPlane3Sound;
	
	/**
	 * Returns the sound id from play, or 0 when the flag blocks playback. Callers must be ready
	 * for 0 as the "nothing played" result. The same Settings.soundEnabled check gates every
	 * playback and pool call in this class.
	 */
	public static int playSound(Sound sound, int loopCount) {
		int id = 0;
		if (Settings.soundEnabled) {
			id = sound.play(1.0f, loopCount);
		}
		return id;
	}

	public static void loadHudRegions(GLGame game) {
		//
		// Load all regions
		//
		menuTitle = new TextureRegion(itemsTexture,434,118,80,32); 
		startButton = new TextureRegion(itemsTexture,170,362,160,32);
		pauseMenu = new TextureRegion(itemsTexture,350,418,96,64);
		logo = new TextureRegion(itemsTexture,0,226,160,64);
		menuBanner = new TextureRegion(itemsTexture,0,160,224,32);

		// A 2x2 block: the on icons sit at x 0 and the off icons at x 64, with plain icons in the
		// row at y 384 and selected ones at y 448.
		touchOnIcon = new TextureRegion(itemsTexture,0,384,64,64);
		touchOffIcon = new TextureRegion(itemsTexture,64,384,64,64);
		touchOnSelectedIcon = new TextureRegion(itemsTexture,0,448,64,64);
		touchOffSelectedIcon = new TextureRegion(itemsTexture,64,448,64,64);
		
		soundOffIcon = new TextureRegion(itemsTexture,130,396,64,64);
		soundOnIcon = new TextureRegion(itemsTexture,194,396,64,64);
		
		weaponIconA = new TextureRegion(itemsTexture,0,0,64,64);
		weaponIconB = new TextureRegion(itemsTexture,64,0,64,64);
		weaponIconC = new TextureRegion(itemsTexture,128,0,64,64);
		weaponIconD = new TextureRegion(itemsTexture,128,64,64,64);
		
		hudIcon = new TextureRegion(itemsTexture, 0, 64, 64, 64);
		hudGauge = new TextureRegion(itemsTexture, 287, 447, 35, 64);
		// The two small fonts read the same fontSmall.xml but at different offsets in
		// itemsTexture, (384, 152) and (384, 272).
		bigFont = new Font(itemsTexture, "fontBig.xml", 224, 0);
		smallFont = new Font(itemsTexture, "fontSmall.xml", 384, 152);
		smallFontAlt = new Font(itemsTexture, "fontSmall.xml", 384, 272);
		resetButton = new TextureRegion(itemsTexture, 194, 448, 64, 64);
		hudDial = new TextureRegion(itemsTexture, 226, 130, 128, 128);
		backButton = new TextureRegion(itemsTexture, 130, 448, 64, 64);
		hudBarVertical = new TextureRegion(itemsTexture, 330, 384, 20, 128);
		hudMarker = new TextureRegion(itemsTexture, 375, 494, 18, 18);
				
		hudDotSmall = new TextureRegion(itemsTexture, 384, 400, 16, 16);
		hudDotLarge = new TextureRegion(itemsTexture, 400, 400, 16, 16);
		// Ordered high to low from right to left in the atlas, matching stripAnimation's frames in
		// reverse.
		ammoTickHigh = new TextureRegion(itemsTexture, 490, 448, 21, 64);
		ammoTickMedium = new TextureRegion(itemsTexture, 469, 448, 21, 64);
		ammoTickLow = new TextureRegion(itemsTexture, 448, 448, 21, 64);
	}

	public static void pauseSound(AndroidSound sound) {
		if (Settings.soundEnabled) {
			// SoundPool.autoPause pauses every active stream in that pool, not only streams of the
			// given sound.
			sound.getSoundPool().autoPause();
		}
	}
	
	public static void resumeSound(AndroidSound sound) {
		if (Settings.soundEnabled) {
			// autoResume only resumes streams paused by autoPause; if the flag went off in
			// between, those streams stay paused.
			sound.getSoundPool().autoResume();
		}
	}
	
	/**
	 * Each texture listed must already be loaded, or this throws on null. Restarts the looping
	 * music under the same flag that playSound checks.
	 */
	public static void reloadAll() {
		// Each field must already hold a Texture from loadPlaneTextures, or this line or a later
		// one throws NullPointerException.
		mainBackgroundTexture.reload();
		itemsTexture.reload();
		explosionTexture.reload();
		camoTexture.reload();
		smokeTexture.reload();
		cloudTexture.reload();
		missileTexture.reload();
		shotTexture.reload();
		shotPartsTexture.reload();
		enginePartsTexture.reload();
		explosionTextTexture.reload();
		f18Texture1.reload();
		f18Texture2.reload();
		f18Texture3.reload();
		f18Texture4.reload();
		allTexture1.reload();
		allTexture2.reload();
		allTexture3.reload();
		allTexture4.reload();
		if (Settings.soundEnabled) {
			// jetMusic comes from loadSounds, which therefore must have run before this.
			jetMusic.play();
		}
	}
	
	public static void stopSound(AndroidSound sound, int id) {
		if (Settings.soundEnabled) {
			// id is the value playSound returned; while the flag is off nothing was played and
			// nothing is stopped.
			sound.getSoundPool().stop(id);
		}
	}
	
	public static void loadPlaneTextures(GLGame game) {
		allTexture1 = new Texture(game, "all1.png", false);
		allTexture2 = new Texture(game, "all2.png", false);
		allTexture3 = new Texture(game, "all3.png", false);
		allTexture4 = new Texture(game, "all4.png", false);
		
		mainBackgroundTexture = new Texture(game, "mainBackground.jpg", true);
		// Built right after its texture, because the region keeps the texture it is given.
		mainBackgroundRegion = new TextureRegion(mainBackgroundTexture, 0, 0, 256, 200);
		itemsTexture = new Texture(game, "items.png", true);
		// These three regions are built here rather than in loadHudRegions, so they exist as soon
		// as itemsTexture does.
		headerBar = new TextureRegion(itemsTexture, 0, 292, 384, 70);
		menuPanel = new TextureRegion(itemsTexture, 0, 128, 224, 96);
		menuButton = new TextureRegion(itemsTexture, 0, 192, 224, 32);
		
		camoTexture = new Texture(game, "camuflagF15.png", true);	
		f18Texture1 = new Texture(game, "f18_tex_1.png", true);
		f18Texture2 = new Texture(game, "f18_tex_2.png", true);
		f18Texture3 = new Texture(game, "f18_tex_3.png", true);
		f18Texture4 = new Texture(game, "f18_tex_4.png", true);
		smokeTexture = new Texture(game, "smok3.png", true);
		cloudTexture = new Texture(game, "cloud.png", true);
		missileTexture = new Texture(game, "missleTex.png", true);
		shotTexture = new Texture(game, "shotA.png", true);
		
		shotPartsTexture = new Texture(game, "shotsParts.png", true);
		enginePartsTexture = new Texture(game, "engineParts.png", true);
		explosionTextTexture = new Texture(game, "explosionText.png", true);
		
		// Three frames taken low, medium, high from itemsTexture, with 0.2f as the first Animation
		// argument against 0.1f for the explosion.
		stripAnimation = new Animation(0.2f,
				new TextureRegion(itemsTexture, 448, 448, 21, 64),
				new TextureRegion(itemsTexture, 469, 448, 21, 64),
				new TextureRegion(itemsTexture, 490, 448, 21, 64));
		
		explosionTexture = new Texture(game, "explode.png", true);
		
		// 4x4 grid of 64x64 frames, row by row
		TextureRegion[] explosionFrames = new TextureRegion[16];
		int count = 0;
		for (int y = 0; y < 4; y++) {
			for (int x = 0; x < 4; x++) {
				// count runs 0 to 15, so cell x 1, y 2 becomes frame 9 at pixel (64, 128).
				explosionFrames[count] = new TextureRegion(explosionTexture, x * 64, y * 64, 64.0f, 64.0f);
				count++;
			}
		}
		
		explosionAnimation = new Animation(0.1f, explosionFrames);
	}
	
	public static void loadF15Mesh(GLGame game) {
		// Each mesh load reads an asset through the game, and the field stays null until its
		// loader is called.
		f15Mesh = ObjLoader.load(game, "F15L3.obj");
	}
	
	public static void loadShot3Mesh(GLGame game) {
		shot3Mesh = ObjLoader.load(game, "shot3.obj");
	}
	
	public static void loadF18Mesh(GLGame game) {
		f18Mesh = ObjLoader.load(game, "F18L3.obj");
	}
	
	public static void loadShotMeshes(GLGame game) {
		shotMeshA = ObjLoader.load(game, "shot.obj");
		shotMeshAlt = ObjLoader.load(game, "shot.obj");
	}
	
	public static void loadSounds(GLGame game) {
		// This loader also creates missileMesh, shotMeshB and shotMeshC, so those meshes only
		// exist once it has run.
		missileMesh = ObjLoader.load(game, "mis2.obj");
		shotMeshB = ObjLoader.load(game, "shot.obj");
		
		shotMeshC = ObjLoader.load(game, "shot.obj");
		
		jetMusic = game.getAudio().newMusic("FA18_1.mp3");
		// Looping and volume are set before play so the first playback already uses them.
		jetMusic.setLooping(true);
		jetMusic.setVolume(0.5f);
		// Music starts here only when sound is on; reloadAll starts it again under the same check.
		if (Settings.soundEnabled) {
			jetMusic.play();
		}
		
		//
		// Create sound effects
		//
		clickSound = game.getAudio().newSound("click.ogg");
		explosionSound = game.getAudio().newSound("explosion.ogg");
		missileSound = game.getAudio().newSound("missle5.ogg");
		gunshotSound = game.getAudio().newSound("gunshot_1.ogg");
		gunshotsSound = game.getAudio().newSound("gunshots_1.ogg");
		invaderShotSound = game.getAudio().newSound("invader_shot.ogg");
		// The cast throws ClassCastException if the audio factory returns a Sound of another
		// class.
		hitPlane1Sound = (AndroidSound)game.getAudio().newSound("hit_plane1.ogg");
		hitPlane2Sound = (AndroidSound)game.getAudio().newSound("hit_plane2.ogg");
		hitPlane3Sound = (AndroidSound)game.getAudio().newSound("hit_plane3.ogg");
	}
}
