/*
 * Draws one frame of the 3D scene from the current World state with the OpenGL ES 1.x fixed
 * pipeline. render moves the camera's x to follow the player and turns on depth testing,
 * texturing, lighting and color material. It then calls the draw helpers in a fixed order and
 * turns those four capabilities off again. Most helpers bind one texture and one mesh, then for
 * each object push the matrix, translate and rotate, draw, and pop. The helpers that blend turn
 * blending on and off around their own loop. One SparkField is shared by every missile glow and
 * one ParticleEmitter by both exhaust sides.
 */
package com.velvarix.android.games.flight3;

import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import com.velvarix.android.games.framework.gl.AmbientLight;
import com.velvarix.android.games.framework.gl.DirectionalLight;
import com.velvarix.android.games.framework.gl.PerspectiveCamera;
import com.velvarix.android.games.framework.gl.SpriteBatcher;
import com.velvarix.android.games.framework.gl.TextureRegion;
import com.velvarix.android.games.framework.impl.GLGraphics;
import com.velvarix.android.games.framework.math.Vector3;

public class Renderer {

	/**
	 * Within this class it is only ever set to 0, by render.
	 */
	int flashTimer = 0;
	
	GLGraphics context;
	PerspectiveCamera camera;
	AmbientLight ambientLight;
	DirectionalLight lightDirection;
	SpriteBatcher sprites;
	
	SparkField sparkField; 
	ParticleEmitter trail;
	DebrisField[] flares;
	int flareCount = 20;
	
	Random random = new Random();

	public Renderer(GLGraphics context) {
		this.context = context;
		// The cast to float is needed because int division would truncate the aspect ratio, for
		// example 800 / 480 would give 1 instead of 1.67; the near and far planes are 0.1 and 100.
		camera = new PerspectiveCamera(67, ((float)context.getWidth() / context.getHeight()), 
			0.1f, 100);
		// Placed above and behind the look-at point, so the view looks down and forward along -z;
		// render overwrites only the x of both points, so the camera slides sideways with the
		// player.
		camera.getPosition().set(0, 6, 2);
		camera.getLookAt().set(0, 0, -5);
		
		ambientLight = new AmbientLight();
		ambientLight.setColor(1, 1, 1, 1);
		
		lightDirection = new DirectionalLight();
		lightDirection.setDirection(-1, -0.5f, 1);
		
		// Room for 10 sprites per batch; drawExplosion puts exactly one in each batch.
		sprites = new SpriteBatcher(context, 10);
		
		sparkField = new SparkField();
		trail = new ParticleEmitter();
		
		flares = new DebrisField[flareCount];
		
		for (int i = 0; i < flareCount; i++) {
			// nextFloat is in [0, 1), so each value passed is in [1, 21).
			flares[i] = new DebrisField(random.nextFloat()*20 + 1);
		}
	}
	
	/**
	 * Picks the animation frame for elapsedTime and draws it as a 2 by 2 sprite centred on
	 * position with alpha blending; the push/pop keeps the translation from leaking to later
	 * draws, and callers turn lighting off around it.
	 */
	private void drawExplosion(GL10 gl, Vector3 position, float 
			elapsedTime) {
		
		TextureRegion sprite = 
			GameResources.explosionAnimation.getKeyFrame(elapsedTime, 1);
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		gl.glPushMatrix();

		gl.glTranslatef(position.x, position.y, position.z);
		
		sprites.beginBatch(GameResources.explosionTexture);
		
		sprites.drawSprite(0, 0, 2, 2, sprite);
		
		sprites.endBatch();
		
		gl.glPopMatrix();
		
		gl.glDisable(GL10.GL_BLEND); 
	}
	
	private void drawPlayer(GL10 gl, PlayerShip player) {
		// While the player is in enterState an explosion is drawn in place of the ship, with
		// lighting off for the sprite and turned back on afterwards.
		if (player.state == PlayerShip.enterState) {
			gl.glDisable(GL10.GL_LIGHTING);
			
			drawExplosion(gl, player.position, player.elapsed);
			
			gl.glEnable(GL10.GL_LIGHTING);
			
			return;
		}

		
		GameResources.camoTexture.bind();
		
		GameResources.f15Mesh.bind();
		
		gl.glPushMatrix();
		
		gl.glTranslatef(player.position.x, player.position.y, player.position.z
			-2);
		
		// Tilts the ship 50 degrees about -x, the same tilt the exhaust uses; the roll that
		// follows is velocity.x / scale * 90 degrees about -z, so a velocity.x equal to
		// PlayerShip.scale banks the ship a full 90 degrees.
		gl.glRotatef(50, -1, 0, 0);
		
		// roll
		gl.glRotatef(player.velocity.x / PlayerShip.scale * 90, 0, 
			0, -1);
		
		GameResources.f15Mesh.draw(GL10.GL_TRIANGLES, 0, 
			GameResources.f15Mesh.getVertexCount());
		
		gl.glPopMatrix();
		
		GameResources.f15Mesh.unbind();
	}
	
	/**
	 * Exploding divers (phase 1) get a sprite; all others get the f18 mesh.
	 */
	private void drawTargets(GL10 gl, List<DivingEnemy> targets) {
		
	  GameResources.f18Texture.bind();
	  GameResources.f18Mesh.bind();
	  
		int len = targets.size();
		float angle = 0;
		
		for (int i = 0; i < len; i++) {
			DivingEnemy diver = targets.get(i);
			
			angle = diver.getTravel();
			
			if (diver.phase == 1) {
				
				gl.glDisable(GL10.GL_LIGHTING);
				
				// The mesh is unbound before the sprite batch draws and rebound after, so the
				// following divers in the loop still draw with f18 data.
				GameResources.f18Mesh.unbind();
				
				drawExplosion(gl, diver.position, diver.phaseTime);
				
				GameResources.f18Texture.bind();
				
				GameResources.f18Mesh.bind();
				
				gl.glEnable(GL10.GL_LIGHTING);
			} else {
				gl.glPushMatrix();
				
				gl.glTranslatef(diver.position.x, diver.position.y, diver.position.z);
				// Pitch depends on depth: a diver at z -24 gets -24 / 1.5 + 17 = 1 degree, one at
				// z -14 about 7.7 degrees; angle from getTravel then rolls it about z.
				gl.glRotatef(diver.position.z / 1.5f + 17f, -1, 0, 0);
				gl.glRotatef(angle, 0, 0, 1);
				
				GameResources.f18Mesh.draw(GL10.GL_TRIANGLES, 0, 
					GameResources.f18Mesh.getVertexCount());
				
				gl.glPopMatrix();
			}
		}
		
		GameResources.f18Mesh.unbind();
	}
	
	/**
	 * Only drawn in activeState. The wing offset uses angle = velocity.x / scale * 2 radians, and
	 * blending with GL_ONE adds the particle colors onto what is already drawn.
	 */
	private void drawExhaust(GL10 gl, PlayerShip player) {
		if (player.state == PlayerShip.activeState) {

			GameResources.enginePartsTexture.bind();
			GameResources.shotMeshC.bind();

			float angle = player.velocity.x / PlayerShip.scale * 2;
			float cosa = (float)Math.cos(angle);
			float sina = (float)Math.sin(angle);
			float ds = 0.28f;
			float offsetY = 1.8f + 0.3f;

			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

			// draw exhaust at both wing sides
			for (int side = -1; side < 2; side += 2) {
				// With side -1 and then +1 and angle 0, the two exhausts sit at x = player.x -
				// 0.35 and player.x + 0.21, both at y = player.y + 2.1.
				gl.glPushMatrix();

				// place the exhaust at engine hole position
				gl.glTranslatef(player.position.x + cosa * ds * side - 0.07f, // x
						player.position.y + offsetY - (ds * sina * side), // y
								player.position.z); // z

				// The single emitter is updated once per side, so twice per frame, and each side
				// draws the state left by its own update.
				gl.glRotatef(50, -1, 0, 0);

				// Update particles
				trail.updateParticles();

				// Draw particles
				trail.drawParticles(gl);

				gl.glPopMatrix();
			}

			gl.glDisable(GL10.GL_BLEND);

			GameResources.shotMeshC.unbind();
		}	  
	}
	
	/**
	 * Each missile is drawn 0.45 below and 0.7 ahead in z of its position and pitched by 3 degrees
	 * per unit of y, so y = 2 gives 6 degrees.
	 */
	private void drawMissiles(GL10 gl, List<Cloud> missiles) {
		GameResources.missileTexture.bind();

	  GameResources.missileMesh.bind();
		
    int len = missiles.size();

    for (int i = 0; i < len; i++) {
      Cloud missile = missiles.get(i);

      gl.glPushMatrix();

      gl.glTranslatef(missile.position.x, missile.position.y - 0.45f, missile.position.z - 0.7f);

      gl.glRotatef(missile.position.y * 3, -1, 0, 0);

      GameResources.missileMesh.draw(GL10.GL_TRIANGLES, 0,
      		GameResources.missileMesh.getVertexCount());

      gl.glPopMatrix();
    }
    
    GameResources.missileMesh.unbind();
	}
	
	/**
	 * Draws the shared spark spray 0.25 below each missile with additive blending.
	 */
	private void drawGlows(GL10 gl, List<Cloud> missiles) {
		GameResources.shotPartsTexture.bind();

		GameResources.shotMeshB.bind();

		int len = missiles.size();

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

		for (int i = 0; i < len; i++) {
			Cloud missile = missiles.get(i);

			gl.glPushMatrix();

			gl.glTranslatef(missile.position.x, missile.position.y-0.25f,
					missile.position.z);

      // All missiles share one SparkField, so every missile shows the same sparks. SparkField times
      // itself by wall clock, so calls after the first in a frame add almost no motion. With no
      // missiles it is not updated, and the next call catches up on the whole gap at once.
      sparkField.update();

      sparkField.draw(gl);

			gl.glPopMatrix();
		}
		
		gl.glDisable(GL10.GL_BLEND);
		
		GameResources.shotMeshB.unbind();
	}
	
	/**
	 * Shots are drawn with no blending and no rotation, only moved to their position.
	 */
	private void drawShots(GL10 gl, List<Mist> shots) {	  
		GameResources.shotTexture.bind();

		GameResources.shot3Mesh.bind();
		
		int len = shots.size();
		
		for (int i = 0; i < len; i++) {
			Mist shot = shots.get(i);
			
			gl.glPushMatrix();
			
			gl.glTranslatef(shot.position.x, shot.position.y, shot.position.z);
			
			GameResources.shot3Mesh.draw(GL10.GL_TRIANGLES, 0,
				GameResources.shot3Mesh.getVertexCount());
			
			gl.glPopMatrix();
		}
		
		GameResources.shot3Mesh.unbind();
	}
	
	/**
	 * Blending is enabled without setting a function here, so the function last set earlier (by
	 * drawExhaust or a drawExplosion call) applies to the bombs.
	 */
	private void drawBombs(GL10 gl, List<ParticleField> bombs) {
		GameResources.smokeTexture.bind();
		
		GameResources.shotMeshA.bind();
		
		int len = bombs.size();
		
		gl.glEnable(GL10.GL_BLEND);
		
		for (int i = 0; i < len; i++) {
			ParticleField bomb = bombs.get(i);
			
			bomb.draw(gl, bomb.position.x, bomb.position.y, 
				bomb.position.z);
		}  
		
		gl.glDisable(GL10.GL_BLEND);		
		
		GameResources.shotMeshA.unbind();
	}
	
	/**
	 * Clouds use additive blending, and each cloud draws its own trail at its position.
	 */
	private void drawClouds(GL10 gl, List<TriangleCloud> clouds) {
		
	  GameResources.cloudTexture.bind();
		GameResources.shotMeshAlt.bind();
		
		int len = clouds.size();
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		
		for (int i = 0; i < len; i++) {
			TriangleCloud cloud = clouds.get(i);
			
			cloud.drawTrail(gl, cloud.position.x, cloud.position.y, 
				cloud.position.z);
		}
		
		gl.glDisable(GL10.GL_BLEND);  		
		
		GameResources.shotMeshAlt.unbind();
	}
	
	/**
	 * The draw order below sets which blend function drawBombs inherits and which blended layers
	 * are drawn over which.
	 */
	public void render(World world, float deltaTime) {
		GL10 gl = context.getGL();
		
		camera.getPosition().x = world.player.position.x;
		camera.getLookAt().x = world.player.position.x;
		
		// Must come after the x changes above so this frame's view matrix uses the player's
		// current x.
		camera.setMatrices(gl);

		gl.glEnable(GL10.GL_DEPTH_TEST);
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		gl.glEnable(GL10.GL_LIGHTING);
		
		gl.glEnable(GL10.GL_COLOR_MATERIAL);

		// Lighting uses the white ambient light and the directional light bound to GL_LIGHT0.
		ambientLight.enable(gl);
		lightDirection.enable(gl, GL10.GL_LIGHT0);
		
		
		// draw player sprite
		drawPlayer(gl, world.player);
		
		// draw exhaust flares
		drawExhaust(gl, world.player);
		
		// draw dive bombers
		drawTargets(gl, world.targets);
		
		// draw enemy shots
		drawShots(gl, world.shots);
		
		drawBombs(gl, world.bombs);
		
		drawClouds(gl, world.clouds);
		
		// draw missiles
		drawMissiles(gl, world.missiles);

		// Glows are drawn for missiles, not enemy shots.
		drawGlows(gl, world.missiles);

		// reset the flash timer unless the game is over and finished
		if (!world.isGameOver() || !world.finished) {
			flashTimer = 0;
		}
		
		// Turns off the four capabilities enabled at the top of render so they don't carry into
		// whatever draws next.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_COLOR_MATERIAL);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDisable(GL10.GL_DEPTH_TEST);
	}
}
