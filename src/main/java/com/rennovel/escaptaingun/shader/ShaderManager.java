/*
 * Builds the gray-scale shader; the vertex stage uses SpriteBatch's attribute names, and the
 * fragment stage mixes each tinted texel toward its gray value.
 */
package com.rennovel.escaptaingun.shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class ShaderManager {
	/**
	 * Set once at start; GrayScaleGroup and the HUD draw through it.
	 */
	public static ShaderProgram GRAYSCALE;

	/**
	 * A SpriteBatch shader with two uniforms: unit mixes the colour toward its gray value (0 none,
	 * 1 full gray) and bright scales the result.
	 */
	public static ShaderProgram createGrayScaleShader() {
		// The 255/254 factor undoes SpriteBatch's packed colour, which stores alpha in 254 steps,
		// so that full alpha reaches 1.
		String vertex = "attribute vec4 " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
				+ "attribute vec4 " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
				+ "attribute vec2 " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
				+ "uniform mat4 u_projTrans;\n"
				+ "varying vec4 v_color;\n"
				+ "varying vec2 v_texCoords;\n"
				+ "void main() {\n"
				+ "	v_color = " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
				+ "	v_color.a = v_color.a * (255.0/254.0);\n"
				+ "	v_texCoords = " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
				+ "	gl_Position = u_projTrans * " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
				+ "}\n";
		// The weights are the standard luma coefficients. For example, with unit 0.5 and bright 1,
		// a pure red texel (gray 0.299) becomes about (0.65, 0.15, 0.15).
		String fragment = "#ifdef GL_ES\n"
				+ "precision mediump float;\n"
				+ "#endif\n"
				+ "varying vec4 v_color;\n"
				+ "varying vec2 v_texCoords;\n"
				+ "uniform sampler2D u_texture;\n"
				+ "uniform float unit;\n"
				+ "uniform float bright;\n"
				+ "void main() {\n"
				+ "	vec4 c = v_color * texture2D(u_texture, v_texCoords);\n"
				+ "	float gray = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
				+ "	gl_FragColor = vec4(mix(c.rgb, vec3(gray), unit) * bright, c.a);\n"
				+ "}\n";
		ShaderProgram shader = new ShaderProgram(vertex, fragment);
		// Throws the compile log at once rather than returning a program that did not compile.
		if (!shader.isCompiled())
			throw new GdxRuntimeException("Error compiling shader: " + shader.getLog());
		return shader;
	}
}
