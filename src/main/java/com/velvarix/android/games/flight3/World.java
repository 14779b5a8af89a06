/*
 * Holds the game state and advances it one step per update call. update spawns clouds, moves the
 * player and every object list, drops objects that leave their z range, and then resolves
 * collisions. When no targets are left and lives remain, it spawns a new wave and raises the level
 * and speed. Divers fire Mist shots at the player and, in phase 2, drop ParticleField bombs. The
 * player fires Cloud missiles through fireMissile, and an outgoing missile is told apart by a
 * negative z velocity. The listener is called without a null check, so setListener must run before
 * update or fireMissile.
 */
package com.velvarix.android.games.flight3;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.velvarix.android.games.framework.math.OverlapTester;

public class World {
	
	/**
	 * Of the return values, only playHitSound's is kept, as the diver's soundLoop, which is later
	 * passed to GameResources.stopSound.
	 */
	public interface Listener {
		
		public void onLevelUp();
		public void stopHitSound();
		public int playMissileSound();
		public int playShotSound();
		public int playExplosionSound();
		public int playHitSound();
	}
	
	Listener listener;

	/**
	 * level caps each wave at level * 2 targets and scales the diver shot chance; speed is passed
	 * to every diver update and rises by 0.5 per level.
	 */
	int level = 1;
	int hitCount = 0;
	float speed = 1;
	
	final List<Mist> shots;
	final List<ParticleField> bombs;
	final List<TriangleCloud> clouds;
	final List<Cloud> missiles;
	final List<DivingEnemy> targets;
	final List<Object> debris;
	
	float backgroundProgress = 1;
	float planeProgress = 1;
	
	public boolean hitSoundPlaying = false;
	
	// Set at game over when the score beats the best one; the record explosion plays once.
	boolean newRecord = false;
	boolean recordShown = false;
	boolean playRecordSound = true;
	
	boolean finished = false;
	
	boolean started = false;
	
	boolean failed = false;
	
	Random random = new Random();

	final PlayerShip player;
	
	/**
	 * laneX and laneScale are scratch values reused by the constructor and maybeSpawnCloud for
	 * each new cloud.
	 */
	float laneX;
	
	float laneScale;
	
	long lastSpawnNanos;
	
	public World() {

		shots = new ArrayList<Mist>();
		bombs = new ArrayList<ParticleField>();
		clouds = new ArrayList<TriangleCloud>();
		missiles = new ArrayList<Cloud>();
		targets = new ArrayList<DivingEnemy>();
		debris = new ArrayList<Object>();
		
		player = new PlayerShip(0, 0, 0);
		
		spawnTargets();
		
		for (int i = 0; i < 20; i++) {
			// laneX falls in [-5, 5) and laneScale is min(|laneX| / 2, 1), so a cloud at laneX 1
			// gets baseScale / 0.5, twice the base, while any |laneX| of 2 or more gets baseScale
			// itself.
			laneX = random.nextFloat()*10 - 5;
			laneScale = (Math.abs(laneX) / 2 < 1) ? Math.abs(laneX) / 2 
				: 1;
			
			clouds.add(new TriangleCloud(random.nextFloat()*40 - 20, laneX, 
					random.nextFloat()*-25, TriangleCloud.baseScale/laneScale));
		}
		
		// Starts the one-second spacing that fireMissile measures.
		lastSpawnNanos = System.nanoTime();
	}
	
	/**
	 * Per diver and update: in phase 0 it shoots with probability level * 0.02 (2% at level 1)
	 * when within 2 x units of the player; in phase 2 it drops a bomb with probability 0.5; in
	 * phase 1 it is removed once phaseTime passes 1.6.
	 */
	private void updateTargets(float deltaTime) {
		int len = targets.size();
		
		for (int i = 0; i < len; i++) {
			DivingEnemy diver = targets.get(i);
			
			diver.update(deltaTime, speed);
			if (diver.phase == 0 &&
					random.nextFloat() < level*0.02f
					&& Math.abs(diver.position.x - player.position.x) < 2) {
				
				Mist mist = new Mist(diver.position.x, diver.position.y,
					diver.position.z, Mist.scale);
				shots.add(mist);
				
				listener.playShotSound();
			}
			
			if (diver.phase == 2 &&
					random.nextFloat() < 0.5f) {
				
				ParticleField bomb = 
					new ParticleField(diver.position.x-.2f,diver.position.y-.2f,
					diver.position.z, ParticleField.scale);
				bombs.add(bomb);
			}
			
			if (diver.phase == 1 && diver.phaseTime > 1.6f) {
				// Decrementing len and i revisits slot i, which now holds the next diver, so none
				// is skipped.
				targets.remove(i);
				len--;
				i--;
			}
		}
	}
	
	/**
	 * Each missile leaving the z range costs one Settings.ammo, which isGameFinished compares with
	 * 0; missiles removed on a hit in resolveMissileHits don't decrement it.
	 */
	private void updateMissiles(float deltaTime) {
		int len = missiles.size();
		
		for (int i = 0; i < len; i++) {
			Cloud missile = missiles.get(i);
			missile.advance(deltaTime);
			
			// Missiles are dropped once they leave the z range [-25, 0].
			if (missile.position.z < -25 ||
					missile.position.z > 0) {
				
				missiles.remove(i);
				len--;
				i--;
				
				Settings.ammo--;
			}
		}
	}
	
	private void updateShots(float deltaTime) {
		int len = shots.size();
		
		for (int i = 0; i < len; i++) {
			Mist shot = shots.get(i);
			shot.advance(deltaTime);
			
			if (shot.position.z < -25 ||
					shot.position.z > 0) {
				shots.remove(i);
				len--;
				i--;
			}
		}
	}
	
	private void updateBombs(float deltaTime) {
		int len = bombs.size();
		
		for (int i = 0; i < len; i++) {
			ParticleField bomb = bombs.get(i);
			bomb.advance(deltaTime);
			
			if (bomb.position.z < -25 ||
					bomb.position.z > 0) {
				bombs.remove(i);
				len--;
				i--;
			}
		}
	}
	
	/**
	 * Rolls a 4 by 2 grid: rows at z -26, -22, -18 and -14, and each cell adds a diver with 40%
	 * chance at x in [-12, 4). It stops once the list holds level * 2, so at most 8 are added; if
	 * every roll fails, none are.
	 */
	private void spawnTargets() {
		for (int z = 0; z < 4; z++) {
			for (int x = 0; x < 2; x++) {
				if (random.nextFloat() > 0.6f) {
					float dx = random.nextFloat()*8 * 2 + -12;
					float dz = z*4 + -26;
					
					DivingEnemy diver  = new DivingEnemy(
						dx, 0, dz, random.nextFloat()*45);
					
					targets.add(diver);
					
					if (targets.size() == level*2) {
						break;
					}
				}
			}
			
			if (targets.size() == level*2) {
				break;
			}
		}
	}
	
	/**
	 * Clouds drift in the z range [-25, 10] and are removed outside it.
	 */
	private void updateClouds(float deltaTime) {
		int len = clouds.size();
		
		for (int i = 0; i < len; i++) {
			TriangleCloud cloud = clouds.get(i);
			
			cloud.updateTrail(deltaTime);
			
			// Clouds are kept until z passes 10, well past the missiles' limit of 0.
			if (cloud.position.z < -25 ||
					cloud.position.z > 10) {
				
				clouds.remove(i);
				len--;
				i--;
			}
		}
	}
	
	private void maybeSpawnCloud() {
		if (random.nextFloat() < 0.2f) {
			laneX = random.nextFloat()*10 - 5;
			
			laneScale = (Math.abs(laneX) / 2 < 1) 
				? Math.abs(laneX) / 2 : 1;
			
			TriangleCloud cloud = 
				new TriangleCloud(random.nextFloat()*40 - 20, laneX, -25, 
					TriangleCloud.baseScale / laneScale);
			
			clouds.add(cloud);
		}
	}
	
	/**
	 * For each diver, the first other diver in phase 0 whose bounds overlap it starts diving; the
	 * break limits this to one per outer diver, and the outer diver may be in any phase.
	 */
	private void resolveTargetCollisions() {
		int len = targets.size();

		// check for collisions between divers
		for (int i = 0; i < len; i++) {
			DivingEnemy diver = targets.get(i);

			for (int k = 0; k < len; k++) {
				DivingEnemy hitDiver = targets.get(k);
				
				if (i != k && 
						
						OverlapTester.overlaps(hitDiver.bounds, diver.bounds) &&
						hitDiver.phase == 0) {
					hitDiver.startDiving();
					listener.playExplosionSound();
					break;
				}
			}
		}
	}
	
	/**
	 * The first diver the player is near ends the loop: the player is less than 4 in z beyond the
	 * diver and within 0.3 in x, for example player z below -10 for a diver at -14. The player is
	 * reset and the diver's hit sound stops.
	 */
	private void checkPlayerHit() {
		if (player.state == PlayerShip.enterState) {
			return;
		}
		
		int len = targets.size();
		
		for (int i = 0; i < len; i++) {
			DivingEnemy diver = targets.get(i);
			
			if (player.position.z < diver.position.z + 4 &&
					Math.abs(player.position.x - diver.position.x) < 0.3) {
				
				player.reset();
				diver.startDiving();
				
				GameResources.stopSound(GameResources.hitPlane2Sound, 
						diver.soundLoop);
				
				listener.playExplosionSound();
				
				return;
			}
		}		
	}
	
	/**
	 * A missile is removed only when it hit something; a miss stays until updateMissiles drops it
	 * by range.
	 */
	private void resolveMissileHits() {
		int len = missiles.size();
		
		for (int i = 0; i < len; i++) {
			Cloud missile = missiles.get(i);
			boolean itemFound = false;

			// A missile with negative z velocity is an outgoing shot and is tested against divers.
			// Any other missile is tested against the player.
			if (missile.velocity.z < 0) {
				// check if missile hit a diver
				int targetCount = targets.size();

				for (int k = 0; k < targetCount; k++) {
					DivingEnemy target = targets.get(k);

					if (OverlapTester.overlaps(target.bounds, 
							missile.bounds) && 
							target.phase == 0) {
						
						itemFound = true;

						// With 80% chance a phase 0 diver climbs and starts a looping hit sound;
						// otherwise it dives and counts as a hit.
						if (random.nextFloat() > 0.2f) {
							target.startClimbing();
							
							listener.playExplosionSound();

							if (Settings.soundEnabled) {
								target.soundLoop = listener.playHitSound();
								hitSoundPlaying = true;
							}
						}
						else {
							target.startDiving();
							
							listener.playExplosionSound();
							
							hitCount++;
						}
						break;
					}
					else if (OverlapTester.overlaps(target.bounds, 
							missile.bounds) && 
							target.phase == 2) {
						
						// A climbing (phase 2) diver hit again dives, its hit sound stops, and
						// hitCount rises.
						itemFound = true;
						
						target.startDiving();
						
						GameResources.stopSound(GameResources.hitPlane2Sound, 
								target.soundLoop);
						
						listener.playExplosionSound();
						
						hitCount++;
						break;							
					}
				}
			} else {
				// else if player hits a missile
				if (OverlapTester.overlaps(missile.bounds, player.bounds) && 
						player.state == PlayerShip.activeState) {
					
					itemFound = true;
					
					player.reset();
					
					listener.playExplosionSound();
				}
			}
			
			if (itemFound) {
				missiles.remove(i);
				len--;
				i--;
			}
		}		
	}
	
	private void resolveShotHits() {
		int len = shots.size();
		
		for (int i = 0; i < len; i++) {
			Mist shot = shots.get(i);
			
			if (OverlapTester.overlaps(shot.bounds, player.bounds)
					&& player.state == PlayerShip.activeState) {

				player.reset();
				
				listener.playExplosionSound();

				shots.remove(i);
				len--;
				i--;
			}
		}		
	}
	
	/**
	 * Moving and pruning come before collision checks, so hits use this step's positions; the
	 * level-up check runs last, after removals.
	 */
	public void update(float deltaTime, float steerX, float steerY) {
		maybeSpawnCloud();
		player.move(deltaTime, steerX, steerY);
		updateTargets(deltaTime);
		updateMissiles(deltaTime);
		updateShots(deltaTime);
		updateBombs(deltaTime);
		updateClouds(deltaTime);

		resolveTargetCollisions();
		resolveShotHits();
		resolveMissileHits();
		checkPlayerHit();

		// all targets destroyed?
		if (targets.size() == 0 && player.lives != 0) {
			spawnTargets();
			level++;
			
			this.backgroundProgress = random.nextFloat();
			this.planeProgress = random.nextFloat();
			
			speed += 0.5f;
			
			listener.onLevelUp();
		}
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public boolean isGameOver() {
		return player.lives == 0;
	}
	
	public boolean isGameFinished() {
		return Settings.ammo == 0;
	}
	
	/**
	 * Counts outgoing missiles. A new one fires if more than 1,000,000,000 ns (1 s) have passed
	 * since the last shot or none are outgoing, and only while the player's y is strictly between
	 * -5 and 1.
	 */
	public void fireMissile() {
		if (player.state == PlayerShip.enterState) {
			return;
		}
		
		int len = missiles.size();
		int count = 0;
		
		for (int i = 0; i < len; i++) {
			Cloud missile = missiles.get(i);
			
			if (missile.velocity.z < 0) {
				
				count++;
			}
		}
		
		// space out missiles
		// don't add when a falling one already exists
		if ((System.nanoTime() - lastSpawnNanos > 1000000000l || count == 0)
				// and only while the player is within the allowed height
				&& player.position.y < 1
				&& player.position.y > -5) {
			
			missiles.add(new Cloud(player.position.x, player.position.y + 0.1f, 
					player.position.z, -Cloud.scale));
			
			lastSpawnNanos = System.nanoTime();
			
			listener.playMissileSound();
		}
	}
}
