/*
 * Runs one round of the flight game as a screen with four modes kept in state: 0 playing, 1 pause
 * menu, 2 game over and 3 the ad menu after a level-up. update sends each frame's touches to the
 * handler for the current mode, and present draws the scrolling background, then the world through
 * Renderer, then the overlay for that same mode. During play, steering values from touch areas or
 * the accelerometer go into World.update. The world calls back through worldListener for sounds
 * and level-ups, and the screen copies lives, hit count and level back into its HUD text. At game
 * over the score goes to Settings, and a tap returns to MainMenu.
 */
package com.velvarix.android.games.flight3;

import android.content.Context;

import com.velvarix.android.games.framework.Game;
import com.velvarix.android.games.framework.GameActivity;
import com.velvarix.android.games.framework.gl.Camera2D;
import com.velvarix.android.games.framework.gl.FPSCounter;
import com.velvarix.android.games.framework.gl.SpriteBatcher;
import com.velvarix.android.games.framework.gl.TextureRegion;
import com.velvarix.android.games.framework.impl.GLScreen;
import com.velvarix.android.games.framework.input.TouchEvent;
import com.velvarix.android.games.framework.math.OverlapTester;
import com.velvarix.android.games.framework.math.Rectangle;
import com.velvarix.android.games.framework.math.Vector2;

import java.text.NumberFormat;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * All rectangles and sprite positions in this class are in the camera's fixed 480 by 320 world
 * units, so touch coordinates go through camera.touchToWorld before any hit test.
 */
public class FlightScreen extends GLScreen
{
    GameActivity activity;
    Random random;
    /**
     * Mode read by update and present: 0 playing, 1 pause menu, 2 game over, 3 ad menu. It is
     * changed by touches in the update methods, by pause, and by the world's onLevelUp callback.
     */
    int state;
    Camera2D camera;
    Vector2 touchPoint;
    SpriteBatcher spriteBatch;
    World world;
    World.Listener worldListener;
    Renderer renderer;
    Rectangle pauseButton;
    Rectangle continueButton;
    Rectangle newGameButton;
    Rectangle adsButton;
    Rectangle resumeButton;
    Rectangle fireButton;
    Rectangle leftSteerArea;
    Rectangle rightSteerArea;
    Rectangle upArea;
    Rectangle downArea;
    /**
     * score, lives and level hold the values last copied from world; updatePlaying compares them
     * each frame to decide whether hudText must be rebuilt.
     */
    int score;
    int lives;
    int level;
    long startTime;
    long elapsedTime;
    String hudText;
    String timeText;
    String timeLabel;
    FPSCounter fpsCounter;
    NumberFormat numberFormat;
    
    public FlightScreen(Game game) {
        super(game);
        this.random = new Random();
        this.scrollX = 1.0f;
        this.scrollY = 512.0f;
        this.restartTimer = true;
        this.lastTimeValue = 3600000L;
        this.lapTimes = new long[5];
        this.gmoverFlag = false;
        this.statsFlag = false;
        this.activity = (GameActivity)game;
        this.state = 0;
        // The camera maps any screen resolution onto 480 by 320 units, which is why all the
        // hard-coded layout numbers below stay valid.
        this.camera = new Camera2D(super.glGraphics, 480.0f, 320.0f);
        this.touchPoint = new Vector2();
        this.spriteBatch = new SpriteBatcher(super.glGraphics, 200);
        this.world = new World();
        // World calls these methods to play sounds and to report a level-up; each play method
        // returns whatever GameResources.playSound returns.
        this.worldListener = new World.Listener() {
            @Override
            public int playMissileSound() {
                return GameResources.playSound(GameResources.missileSound, 0);
            }
        	   
            @Override
            public int playShotSound() {
                // Uses the non-short-circuit &, so both random draws happen every call. With
                // uniform draws, gunshotSound plays with chance 0.5 × 0.8 = 0.4; otherwise a third
                // draw above 0.8 picks gunshotsSound (0.6 × 0.2 = 0.12), leaving invaderShotSound
                // at 0.48.
                return GameResources.playSound((((FlightScreen.this.random.nextFloat() > 0.5f) & 
                        (FlightScreen.this.random.nextFloat() < 0.8f)) ? 
                        GameResources.gunshotSound : 
                        (FlightScreen.this.random.nextFloat() > 0.8f ? GameResources.gunshotsSound : GameResources.invaderShotSound
                        )), 0);
            }
            
            @Override
            public void onLevelUp() {
                // Switching to state 3 makes the next update and present run the ad menu instead
                // of play; updateAdMenu's resume button sets state back to 0.
                FlightScreen.this.state = 3;
            }
            
            @Override
            public int playHitSound() {
                // The same pattern with other cut-offs: hitPlane2Sound with chance 0.6 × 0.7 =
                // 0.42, then hitPlane1Sound at 0.58 × 0.3 = 0.174 and hitPlane3Sound at 0.406.
                // Unlike the other sounds, the second argument here is -1 rather than 0.
                return GameResources.playSound(((FlightScreen.this.random.nextFloat() > 0.4f & 
                        FlightScreen.this.random.nextFloat() < 0.7f) ? 
                        GameResources.hitPlane2Sound : (FlightScreen.this.random.nextFloat() > 0.7f ? GameResources.hitPlane1Sound : GameResources.hitPlane3Sound
                        )), -1);
            }
            
            @Override
            public int playExplosionSound() {
                return GameResources.playSound(GameResources.explosionSound, 0);
            }
            
            @Override
            public void stopHitSound() {
                // Only hitPlane2Sound is paused here. drawPlaying resumes that same sound when the
                // world reports hitSoundPlaying.
                GameResources.pauseSound(GameResources.hitPlane2Sound);
            }
        };
        this.world.setListener(this.worldListener);
        this.renderer = new Renderer(super.glGraphics);
        this.pauseButton = new Rectangle(416.0f, 256.0f, 64.0f, 64.0f);
        this.continueButton = new Rectangle(160.0f, 160.0f, 160.0f, 32.0f);
        this.newGameButton = new Rectangle(160.0f, 128.0f, 160.0f, 32.0f);
        // adsButton has the same bounds as continueButton. They never compete, because updateMenu
        // tests continueButton only in state 1 and updateAdMenu tests adsButton only in state 3.
        this.adsButton = new Rectangle(160.0f, 160.0f, 160.0f, 32.0f);
        this.resumeButton = new Rectangle(160.0f, 120.0f, 160.0f, 32.0f);
        
        // originX and originY are already 340 and 10 here, since field initializers run before the
        // constructor body. With touch controls the button is offset from that origin, near the
        // steering dial; otherwise it takes the fixed bottom-right spot at x 416.
        this.fireButton =
                Settings.touchEnabled ? new Rectangle(this.originX + 32,
	                this.originY + 32,
	                64.0f,
	                64.0f) : 
					(new Rectangle(416.0f, 0.0f, 64.0f,
	                64.0f));
        
        // The four steering strips lie inside the 128-unit square whose centre, origin + 64, is
        // where drawPlaying draws hudDial. Left and right are 40-wide strips at x 340 and 428;
        // down and up are 40-high strips at y 10 and 98.
        this.leftSteerArea = new Rectangle(this.originX + 0,
                this.originY + 0,
                40.0f,
                128.0f);
        this.rightSteerArea = new Rectangle(this.originX + 88,
                this.originY + 0,
                40.0f,
                128.0f);
        this.upArea = new Rectangle(this.originX + 0, this.originY + 88, 128.0f, 40.0f);
        this.downArea = new Rectangle(this.originX + 0, this.originY + 0, 128.0f, 40.0f);
        this.score = 0;
        this.lives = world.player.lives;
        this.level = world.level;
        // Uses the same format that updatePlaying rebuilds, so the HUD shows level and a zero
        // score before anything changes.
        this.hudText = "level:`" + this.level + "`" + "score:`" + this.score;
        this.fpsCounter = new FPSCounter();
        // Fixes the velocity readouts to two decimals, so -2.5 prints as "-2.50". The decimal
        // separator comes from the default locale.
        this.numberFormat = NumberFormat.getInstance();
        this.numberFormat.setMinimumFractionDigits(2);
        this.numberFormat.setMaximumFractionDigits(2);
    }
    
    /**
     * Prints Settings.ammo as a number, then draws up to 60 ticks in rows of 20 at y 68, 56 and
     * 44. The tick colour is high above 60, medium from 21 to 60 and low at 20 or less. For ammo
     * 45: two full rows, and then five ticks on the third row at x 21 to 45.
     */
    private void drawAmmo(final SpriteBatcher spriteBatch) {
        TextureRegion region;
        if (Settings.ammo > 60) {
            region = GameResources.ammoTickHigh;
        }
        else if (Settings.ammo > 20) {
            region = GameResources.ammoTickMedium;
        }
        else {
            region = GameResources.ammoTickLow;
        }
        GameResources.smallFont.drawText(spriteBatch, String.valueOf(Settings.ammo), 10.0f, 25.0f);
        // Ticks are capped at 60 even when more ammo is held; the numeric text above still shows
        // the real count.
        int shownAmmo = 60;
        if (Settings.ammo <= 60) {
            shownAmmo = Settings.ammo;
        }
        // full rows hold 20 ticks each
        final int fullRows = shownAmmo / 20;
        final int remainder = shownAmmo % 20;
        // j ends as the number of full rows drawn, so the partial row goes directly below them. It
        // stays 0 when there are no full rows, which puts a remainder under 20 on the top row.
        int j = 0;
        for (int i = 0; i < fullRows; ++i) {
            for (int k = 1; k < 21; ++k) {
                spriteBatch.drawSprite(15 + k * 6, 68 - i * 12, 5.0f, 12.0f, region);
                j = i + 1;
            }
        }
        if (remainder > 0) {
            for (int l = 1; l < remainder + 1; ++l) {
                spriteBatch.drawSprite(15 + l * 6, 68 - j * 12, 5.0f, 12.0f, region);
            }
        }
    }
    
    /**
     * Builds the format "%02d" and prints minutes (wrapping each hour), seconds and the
     * millisecond part. For 75,250 ms this traces to "01", "15" and "250". The millisecond field
     * keeps three digits when it is 100 or more, and is padded to two when it is below that, as 5
     * gives "05".
     */
    public String formatTime(final long millis) {
        final String format = String.format("%%0%dd", 2);
        final long seconds = millis / 1000L;
        final String millisText = String.format(format, millis % 1000L);
        final String secondsText = String.format(format, seconds % 60L);
        return String.format(format, seconds % 3600L / 60L) + "`:" + secondsText + "`:" + millisText;
    }

    @Override
    public void pause() {
    	// Going to background lands in the pause menu, so play doesn't resume by itself; a finished
    	// round stays on its game-over screen.
    	if (this.state != 2) this.state = 1;
    }
    
    @Override
    public void update(final float deltaTime) {
        // A state outside 0 to 3 matches no case, so update then does nothing.
        switch (this.state) {
        case 0: {
        	this.updatePlaying(deltaTime);
            break;
        }
        case 1: {
        	this.updateMenu();
            break;
        }
        case 2: {
        	this.updateGameOver();
            break;
        }
        case 3: {
        	this.updateAdMenu();
            break;
        }
    }
    }
    
    private void updatePlaying(final float deltaTime) {
        // restartTimer is set again at game over, so the next round's first update resets startTime
        // and the clock starts from zero.
        if (this.restartTimer) {
            this.startTime = System.currentTimeMillis();
            this.restartTimer = false;
        }
        // Levels 1 to 4 each force a fixed background and plane pair. Any other level picks
        // textures from the world's progress values, so backgroundProgress 0.55 selects
        // allTexture3. A progress outside 0 to 1 matches no branch and leaves the previous texture
        // in place.
        switch (world.level) {
            default: {
                float backgroundLevel = world.backgroundProgress;
                float planeLevel = world.planeProgress;
                if (backgroundLevel >= 0.0f && backgroundLevel < 0.2f) {
                    GameResources.backgroundTexture = GameResources.allTexture1;
                }
                if (backgroundLevel >= 0.2f && backgroundLevel < 0.5f) {
                    GameResources.backgroundTexture = GameResources.allTexture2;
                }
                if (backgroundLevel >= 0.5f && backgroundLevel < 0.7f) {
                    GameResources.backgroundTexture = GameResources.allTexture3;
                }
                if (backgroundLevel >= 0.7f && backgroundLevel < 1.0f) {
                    GameResources.backgroundTexture = GameResources.allTexture4;
                }
                if (planeLevel >= 0.0f && planeLevel < 0.2f) {
                    GameResources.f18Texture = GameResources.f18Texture1;
                }
                if (planeLevel >= 0.2f && planeLevel < 0.5f) {
                    GameResources.f18Texture = GameResources.f18Texture2;
                }
                if (planeLevel >= 0.5f && planeLevel < 0.7f) {
                    GameResources.f18Texture = GameResources.f18Texture3;
                }
                if (planeLevel >= 0.7f && planeLevel < 1.0f) {
                    GameResources.f18Texture = GameResources.f18Texture4;
                }
                break;
            }
            case 1: {
                GameResources.backgroundTexture = GameResources.allTexture4;
                GameResources.f18Texture = GameResources.f18Texture2;
                break;
            }
            case 2: {
                GameResources.backgroundTexture = GameResources.allTexture3;
                GameResources.f18Texture = GameResources.f18Texture3;
                break;
            }
            case 3: {
                GameResources.backgroundTexture = GameResources.allTexture2;
                GameResources.f18Texture = GameResources.f18Texture4;
                break;
            }
            case 4: {
                GameResources.backgroundTexture = GameResources.allTexture1;
                GameResources.f18Texture = GameResources.f18Texture1;
                break;
            }
        }
        // startTime is not moved while the pause or ad menus run, so time spent there counts
        // toward elapsedTime as well.
        this.elapsedTime = System.currentTimeMillis() - this.startTime;
        final List<TouchEvent> touchEvents = this.game.getInput().getTouchEvents();
        for (int size = touchEvents.size(), i = 0; i < size; ++i) {
            final TouchEvent event = touchEvents.get(i);
            // Play reacts to type 0 events, while the menu and game-over handlers react to type 1.
            // A single event can both pause and fire, since the fire test still runs after state
            // becomes 1.
            if (event.type == 0) {
                this.camera.touchToWorld(this.touchPoint.set(event.x, event.y));
                if (OverlapTester.pointInRectangle(this.pauseButton, this.touchPoint)) {
                    GameResources.playSound(GameResources.clickSound, 0);
                    this.state = 1;
                }
                if (OverlapTester.pointInRectangle(this.fireButton, this.touchPoint) && Settings.ammo > 0) {
                    this.world.fireMissile();
                }
            }
        }
        // Steering is read fresh each frame from the current pointers or from the accelerometer,
        // so it does not depend on the event list handled above.
        this.world.update(deltaTime, this.getSteerX(), this.getSteerY());
        this.timeText = this.formatTime(this.elapsedTime);
        this.timeLabel = "Time`:`" + this.timeText;
        // The HUD string is rebuilt only when lives, score or level change, so its
        // concatenation doesn't run every frame.
        if (this.world.player.lives != this.lives || this.world.hitCount != this.score || this.world.level != this.level) {
            this.lives = this.world.player.lives;
            this.score = this.world.hitCount;
            this.level = this.world.level;
            this.timeText = this.formatTime(this.elapsedTime);
            this.hudText = "level:`" + this.level + "`" + "score:`" + this.score;
        }
        // The record test runs before Settings.addScore, so it compares against the table as it
        // was before this round. A score of zero never counts as a record. Ammo is reset, the
        // score is stored and then saved, and restartTimer is armed for the next round.
        if (this.world.isGameOver() || this.world.isGameFinished()) {
            if (this.score > Settings.highScores[0] && this.score != 0) {
                this.world.newRecord = true;
            }
            this.state = 2;
            Settings.ammo = 60;
            Settings.addScore(this.elapsedTime, this.score, this.level);
            Settings.save((Context) this.game);
            this.restartTimer = true;
        }
    }
    
    /**
     * Continue returns to play with the world untouched. New game refills ammo and replaces this
     * screen with MainMenu.
     */
    private void updateMenu() {
        final List<TouchEvent> touchEvents = this.game.getInput().getTouchEvents();
        for (int size = touchEvents.size(), i = 0; i < size; ++i) {
            final TouchEvent event = touchEvents.get(i);
            if (event.type == 1) {
                this.camera.touchToWorld(this.touchPoint.set(event.x, event.y));
                if (OverlapTester.pointInRectangle(this.continueButton, this.touchPoint)) {
                    GameResources.playSound(GameResources.clickSound, 0);
                    this.state = 0;
                }
                if (OverlapTester.pointInRectangle(this.newGameButton, this.touchPoint)) {
                    GameResources.playSound(GameResources.clickSound, 0);
                    Settings.ammo = 60;
                    this.game.setScreen(new MainMenu(this.game));
                }
            }
        }
    }
    
    /**
     * Pauses the music and the hit sound on every frame the menu is shown. The two sprites are
     * drawn over the areas tested by adsButton and resumeButton in updateAdMenu.
     */
    private void drawAdMenu() {
        if (Settings.soundEnabled) {
            GameResources.jetMusic.pause();
            this.worldListener.stopHitSound();
        }
        final GL10 gl = super.glGraphics.getGL();
        this.camera.setViewportAndMatrices();
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        this.spriteBatch.beginBatch(GameResources.itemsTexture);
        GameResources.smallFontAlt.drawText(this.spriteBatch, "Click`the`Ads`button`to`get`10", 110.0f, 280.0f);
        GameResources.smallFontAlt.drawText(this.spriteBatch, "additional`missiles`or`click`the`Continue", 60.0f, 260.0f);
        GameResources.smallFontAlt.drawText(this.spriteBatch, "button`to`go`to`the`next`level.", 100.0f, 240.0f);
        this.spriteBatch.drawSprite(250.0f, 190.0f, 96.0f, 32.0f, GameResources.menuTitle);
        this.spriteBatch.drawSprite(234.0f, 150.0f, 180.0f, 32.0f, GameResources.startButton);
        this.spriteBatch.endBatch();
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL10.GL_BLEND);
    }
    
    /**
     * The ads button only asks the activity to show an ad and leaves state at 3, so the player
     * must still press resume to get back to play.
     */
    private void updateAdMenu() {
        final List<TouchEvent> touchEvents = this.game.getInput().getTouchEvents();
        for (int size = touchEvents.size(), i = 0; i < size; ++i) {
            final TouchEvent event = touchEvents.get(i);
            if (event.type == 1) {
                this.camera.touchToWorld(this.touchPoint.set(event.x, event.y));
                if (OverlapTester.pointInRectangle(this.adsButton, this.touchPoint)) {
                    GameResources.playSound(GameResources.clickSound, 0);
                    this.activity.showAd();
                }
                if (OverlapTester.pointInRectangle(this.resumeButton, this.touchPoint)) {
                    GameResources.playSound(GameResources.clickSound, 0);
                    this.state = 0;
                }
            }
        }
    }
    
    /**
     * Any type 1 event anywhere on the screen leaves game over. Ammo is refilled for the next
     * round, and the record flags on this world are cleared before MainMenu takes over.
     */
    private void updateGameOver() {
        final List<TouchEvent> touchEvents = this.game.getInput().getTouchEvents();
        for (int size = touchEvents.size(), i = 0; i < size; ++i) {
            if (touchEvents.get(i).type == 1) {
                GameResources.playSound(GameResources.clickSound, 0);
                this.world.newRecord = false;
                this.world.recordShown = false;
                Settings.ammo = 60;
                this.game.setScreen(new MainMenu(this.game));
            }
        }
    }
    
    /**
     * With touch controls, the first two pointers are checked, and the last matching strip wins;
     * touching neither strip gives 0. For example, a PlayerShip.scale of 10 gives -2 for left and
     * 2 for right. Without touch controls, the accelerometer's Y reading is passed through as the
     * X steer.
     */
    private float getSteerX() {
        float steer;
        if (Settings.touchEnabled) {
            steer = 0.0f;
            for (int i = 0; i < 2; ++i) {
                if (this.game.getInput().isTouchDown(i)) {
                    this.camera.touchToWorld(this.touchPoint.set(this.game.getInput().getTouchX(i), this.game.getInput().getTouchY(i)));
                    if (OverlapTester.pointInRectangle(this.leftSteerArea, this.touchPoint)) {
                        steer = -PlayerShip.scale / 5.0f;
                    }
                    if (OverlapTester.pointInRectangle(this.rightSteerArea, this.touchPoint)) {
                        steer = PlayerShip.scale / 5.0f;
                    }
                }
            }
        }
        else {
            steer = this.game.getInput().getAccelY();
        }
        return steer;
    }
    
    /**
     * Starts from 6 and subtracts 6 at the end, so a touch gives touchSteer unchanged and no touch
     * gives 0. On the accelerometer path, a reading of 6 is neutral: getAccelX 8 gives 2, and 4
     * gives -2.
     */
    private float getSteerY() {
        float steer = 6.0f;
        if (Settings.touchEnabled) {
            float touchSteer = 0.0f;
            for (int i = 0; i < 2; ++i) {
                if (this.game.getInput().isTouchDown(i)) {
                    this.camera.touchToWorld(this.touchPoint.set(this.game.getInput().getTouchX(i), this.game.getInput().getTouchY(i)));
                    if (OverlapTester.pointInRectangle(this.upArea, this.touchPoint)) {
                        touchSteer = PlayerShip.scale / 5.0f;
                    }
                    if (OverlapTester.pointInRectangle(this.downArea, this.touchPoint)) {
                        touchSteer = -PlayerShip.scale / 5.0f;
                    }
                }
            }
            steer += touchSteer;
        }
        else {
            steer = this.game.getInput().getAccelX();
        }
        return steer - 6.0f;
    }
    
    /**
     * Clears the screen, draws the background bands, lets Renderer draw the world, then draws the
     * overlay for the current state on top.
     */
    @Override
    public void present(final float deltaTime) {
        final GL10 gl = super.glGraphics.getGL();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        this.camera.setViewportAndMatrices();
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // The scroll only advances while playing, so the background holds still behind the menus.
        // scrollX follows the player's horizontal velocity: 0 gives 96, and 2 gives 104.
        if (this.state == 0) {
            this.scrollX = this.world.player.velocity.x * 4.0f + 96.0f;
            ++this.scrollY;
            // scrollY starts at 512, so the first frame wraps it to 0.
            if (this.scrollY >= 512.0f) {
                this.scrollY = 0.0f;
            }
        }
        // Sky and ground read the same texture at opposite vertical offsets, so they scroll in
        // opposite directions. A new TextureRegion is built each frame because scrollX and scrollY
        // change.
        final TextureRegion skyRegion = new TextureRegion(GameResources.backgroundTexture, 682.0f + this.scrollX, this.scrollY, 480.0f, 320.0f);
        final TextureRegion groundRegion = new TextureRegion(GameResources.backgroundTexture, this.scrollX, -this.scrollY, 480.0f, 320.0f);
        final TextureRegion groundOverlay = new TextureRegion(GameResources.backgroundTexture, 1365.0f, 0.0f, 480.0f, 512.0f);
        final TextureRegion skyOverlay = new TextureRegion(GameResources.backgroundTexture, 1365.0f, 300.0f, 480.0f, 212.0f);
        this.spriteBatch.beginBatch(GameResources.backgroundTexture);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // The ground band fills the bottom bandHeight units, centred at half its height. The sky
        // fills the remaining 320 - bandHeight above it: with 240 that is an 80-unit band centred
        // at y 280.
        this.spriteBatch.drawSprite(240.0f, this.bandHeight / 2, 480.0f, this.bandHeight, groundRegion);
        this.spriteBatch.drawSprite(240.0f, (320 - this.bandHeight) / 2 + this.bandHeight, 480.0f, 320 - this.bandHeight, skyRegion);
        this.spriteBatch.drawSprite(240.0f, (320 - this.bandHeight) / 2 + this.bandHeight, 480.0f, 320 - this.bandHeight, skyOverlay);
        this.spriteBatch.drawSprite(240.0f, this.bandHeight / 2, 480.0f, -this.bandHeight, groundOverlay);
        this.spriteBatch.endBatch();
        gl.glDisable(GL10.GL_TEXTURE_2D);
        this.renderer.render(this.world, deltaTime);
        switch (this.state) {
            case 0: {
                this.drawPlaying();
                break;
            }
            case 2: {
                this.drawGameOver();
                break;
            }
            case 1: {
                this.drawStats();
                break;
            }
            case 3: {
                this.drawAdMenu();
                break;
            }
        }
        this.fpsCounter.logFrame();
    }
    
    private void drawPlaying() {
        // gmoverFlag was set while the game-over screen was drawn, so the first play frame
        // afterwards restarts the music once and clears the flag.
        if (this.gmoverFlag) {
            GameResources.jetMusic.play();
            this.gmoverFlag = false;
        }
        // statsFlag was set by drawStats. The first play frame after the pause menu resumes the
        // hit sound if the world still reports it playing, and resumes the music, both only when
        // sound is on.
        if (this.statsFlag) {
            if (this.world.hitSoundPlaying && Settings.soundEnabled) {
            	GameResources.resumeSound(GameResources.hitPlane2Sound);
            }
            if (Settings.soundEnabled) {
                GameResources.jetMusic.play();
            }
            this.statsFlag = false;
        }
        final GL10 gl = super.glGraphics.getGL();
        this.camera.setViewportAndMatrices();
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        this.spriteBatch.beginBatch(GameResources.itemsTexture);
        this.spriteBatch.drawSprite(440.0f, 280.0f, 64.0f, 64.0f, GameResources.hudIcon);
        GameResources.smallFontAlt.drawText(this.spriteBatch, this.hudText, 10.0f, 300.0f);
        GameResources.smallFont.drawText(this.spriteBatch, this.timeLabel, 150.0f, 25.0f);
        if (Settings.touchEnabled) {
            this.spriteBatch.drawSprite(this.originX + 64, this.originY + 64, 128.0f, 128.0f, GameResources.hudDial);
            // Icon C shows while vertical velocity is strictly between -5 and 1, and icon D
            // otherwise. Touch mode draws it on the steering dial; otherwise it goes at the
            // bottom-right corner.
            if (this.world.player.velocity.y < 1.0f && this.world.player.velocity.y > -5.0f) {
                this.spriteBatch.drawSprite(this.originX + 64, this.originY + 64, 64.0f, 64.0f, GameResources.weaponIconC);
            }
            else {
                this.spriteBatch.drawSprite(this.originX + 64, this.originY + 64, 64.0f, 64.0f, GameResources.weaponIconD);
            }
        }
        else if (this.world.player.velocity.y < 1.0f && this.world.player.velocity.y > -5.0f) {
            this.spriteBatch.drawSprite(440.0f, 40.0f, 64.0f, 64.0f, GameResources.weaponIconC);
        }
        else {
            this.spriteBatch.drawSprite(440.0f, 40.0f, 64.0f, 64.0f, GameResources.weaponIconD);
        }
        this.spriteBatch.drawSprite(20.0f, 140.0f, 32.0f, 128.0f, GameResources.hudBarVertical);
        // The marker and its readout move along the vertical bar at 3 units per unit of velocity
        // around y 140, so a velocity of -4 puts the marker at y 128.
        this.spriteBatch.drawSprite(40.0f, this.world.player.velocity.y * 3.0f + 140.0f, 16.0f, 16.0f, GameResources.hudMarker);
        GameResources.smallFont.drawText(this.spriteBatch, this.numberFormat.format(this.world.player.velocity.y), 54.0f, this.world.player.velocity.y * 3.0f + 142.0f);
        // The strip animation only shows while vertical velocity is within ±0.3. Its frame is
        // chosen from the player's elapsed time.
        if (this.world.player.velocity.y < 0.3 && this.world.player.velocity.y > -0.3) {
            this.spriteBatch.drawSprite(32.0f, 20.0f, 16.0f, 32.0f, GameResources.stripAnimation.getKeyFrame(this.world.player.elapsed, 0));
        }
        this.drawAmmo(this.spriteBatch);
        // One gauge per life, at x 57, 89, 121 and so on. The loop starts at 1, so zero lives
        // draws none.
        for (int i = 1; i < this.lives + 1; ++i) {
            this.spriteBatch.drawSprite(i * 32 + 25, 20.0f, 20.0f, 32.0f, GameResources.hudGauge);
        }
        // One large dot per remaining target along y 280, at x 20, 40 and so on.
        for (int size = this.world.targets.size(), j = 1; j < size + 1; ++j) {
            this.spriteBatch.drawSprite(j * 20, 280.0f, 16.0f, 16.0f, GameResources.hudDotLarge);
        }
        // The score is drawn as small dots, columns per row, in rows below the target row. With
        // columns 6, a score of 14 gives two full rows at y 260 and 240, then two dots at y 220.
        this.scoreRows = this.score / this.columns;
        this.scoreRemainder = this.score % this.columns;
        for (int k = 1; k < this.scoreRows + 1; ++k) {
            for (int l = 1; l < this.columns + 1; ++l) {
                this.spriteBatch.drawSprite(l * 20, 280 - k * 20, 16.0f, 16.0f, GameResources.hudDotSmall);
            }
        }
        for (int m = 1; m < this.scoreRemainder + 1; ++m) {
            this.spriteBatch.drawSprite(m * 20, 280 - (this.scoreRows + 1) * 20, 16.0f, 16.0f, GameResources.hudDotSmall);
        }
        this.spriteBatch.endBatch();
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL10.GL_BLEND);
    }
    
    /**
     * Pause overlay: it repeats most of the HUD without the weapon icons or dial. Setting
     * statsFlag on every frame shown makes the next drawPlaying resume audio.
     */
    private void drawStats() {
        if (Settings.soundEnabled) {
            GameResources.jetMusic.pause();
            this.worldListener.stopHitSound();
        }
        this.statsFlag = true;
        final GL10 gl = super.glGraphics.getGL();
        this.camera.setViewportAndMatrices();
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        this.spriteBatch.beginBatch(GameResources.itemsTexture);
        GameResources.smallFontAlt.drawText(this.spriteBatch, this.hudText, 10.0f, 300.0f);
        GameResources.smallFont.drawText(this.spriteBatch, this.timeLabel, 150.0f, 25.0f);
        this.spriteBatch.drawSprite(240.0f, 160.0f, 160.0f, 64.0f, GameResources.pauseMenu);
        this.spriteBatch.drawSprite(20.0f, 140.0f, 32.0f, 128.0f, GameResources.hudBarVertical);
        this.spriteBatch.drawSprite(40.0f, this.world.player.velocity.y * 3.0f + 142.0f, 16.0f, 16.0f, GameResources.hudMarker);
        GameResources.smallFont.drawText(this.spriteBatch, this.numberFormat.format(this.world.player.velocity.y), 54.0f, this.world.player.velocity.y * 3.0f + 142.0f);
        for (int i = 1; i < this.lives + 1; ++i) {
            this.spriteBatch.drawSprite(i * 32 + 25, 20.0f, 20.0f, 32.0f, GameResources.hudGauge);
        }
        for (int size = this.world.targets.size(), j = 1; j < size + 1; ++j) {
            this.spriteBatch.drawSprite(j * 20, 280.0f, 16.0f, 16.0f, GameResources.hudDotLarge);
        }
        this.drawAmmo(this.spriteBatch);
        this.scoreRows = this.score / this.columns;
        this.scoreRemainder = this.score % this.columns;
        for (int k = 1; k < this.scoreRows + 1; ++k) {
            for (int l = 1; l < this.columns + 1; ++l) {
                this.spriteBatch.drawSprite(l * 20, 280 - k * 20, 16.0f, 16.0f, GameResources.hudDotSmall);
            }
        }
        for (int m = 1; m < this.scoreRemainder + 1; ++m) {
            this.spriteBatch.drawSprite(m * 20, 280 - (this.scoreRows + 1) * 20, 16.0f, 16.0f, GameResources.hudDotSmall);
        }
        this.spriteBatch.endBatch();
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL10.GL_BLEND);
    }
    
    /**
     * gmoverFlag makes drawPlaying restart the music in the next round. Enemies with a nonzero
     * soundLoop have their looping hit sound stopped.
     */
    private void drawGameOver() {
        // Each target with a nonzero soundLoop has its hit sound stopped using that value as the
        // stream identifier, on every frame this screen is drawn.
        if (Settings.soundEnabled) {
            GameResources.jetMusic.pause();
            for (int i = 0; i < this.world.targets.size(); ++i) {
                final DivingEnemy divingEnemy = this.world.targets.get(i);
                if (divingEnemy.soundLoop != 0) {
                	GameResources.stopSound(GameResources.hitPlane2Sound, divingEnemy.soundLoop);
                }
            }
        }
        this.gmoverFlag = true;
        final GL10 gl = super.glGraphics.getGL();
        this.camera.setViewportAndMatrices();
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        this.spriteBatch.beginBatch(GameResources.itemsTexture);
        if (this.world.newRecord) {
            // playRecordSound is cleared right after use, so later frames of the game-over screen
            // do not replay the explosion.
            if (this.world.playRecordSound) {
                this.worldListener.playExplosionSound();
                this.world.playRecordSound = false;
            }
            // While recordShown is false the NEW RECORD text is drawn; once it is true the logo
            // replaces it. Without a new record the logo is drawn directly.
            if (!this.world.recordShown) {
                GameResources.smallFont.drawText(this.spriteBatch, "NEW`RECORD", 180.0f, 210.0f);
            }
            if (this.world.recordShown) {
                this.spriteBatch.drawSprite(240.0f, 160.0f, 128.0f, 64.0f, GameResources.logo);
            }
        }
        else {
            this.spriteBatch.drawSprite(240.0f, 160.0f, 128.0f, 64.0f, GameResources.logo);
        }
        GameResources.smallFontAlt.drawText(this.spriteBatch, this.hudText, 10.0f, 300.0f);
        GameResources.smallFont.drawText(this.spriteBatch, this.timeLabel, 150.0f, 25.0f);
        this.spriteBatch.endBatch();
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL10.GL_BLEND);
    }
    
    /**
     * Music restarts when the activity returns. pause has already moved play into state 1 or left
     * it in 2, and both drawStats and drawGameOver pause the music again on their next frame.
     */
    @Override
    public void resume() {
        if (Settings.soundEnabled) {
            GameResources.jetMusic.play();
        }
    }
    
    @Override
    public void dispose() {
    }
    
    /**
     * scrollX and scrollY are the source offsets into the background texture, updated by present
     * while playing. scrollY wraps at 512.
     */
    float scrollX;
    float scrollY;
    // when set, the play timer restarts on the next update
    boolean restartTimer;
    long lastTimeValue;
    long[] lapTimes;
    /**
     * originX and originY set the lower corner of the touch-control square used by fireButton, the
     * steering strips and the dial sprites.
     */
    int originX = 340;
    int originY = 10;
    /**
     * Height of the ground band in present; the sky band takes the remaining 320 - bandHeight
     * units.
     */
    int bandHeight = 240;
    int scoreRows;
    int scoreRemainder;
    /**
     * Number of score dots per row in drawPlaying and drawStats. It must stay nonzero, since score
     * is divided by it.
     */
    int columns = 6;
    /**
     * gmoverFlag and statsFlag carry "music was paused" from the game-over and pause overlays to
     * the next drawPlaying call, which resumes audio and clears them.
     */
    boolean gmoverFlag;
    boolean statsFlag;
}
