/*
 * Draws a scene2d group through the shared grayscale shader when grayScale is set, with both
 * uniforms at 1.0, then restores the batch's default shader.
 */
package com.rennovel.escaptaingun.screen;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.rennovel.escaptaingun.shader.ShaderManager;

public class GrayScaleGroup extends Group {
	
	public boolean grayScale;

	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		if(grayScale){
			batch.setShader(ShaderManager.GRAYSCALE);
			ShaderManager.GRAYSCALE.setUniformf("unit", 1.0f);
		    ShaderManager.GRAYSCALE.setUniformf("bright", 1.0f);
		}
		
		super.draw(batch, parentAlpha);
		
		if(grayScale){
			batch.setShader(null);
		}
		
	}

}
