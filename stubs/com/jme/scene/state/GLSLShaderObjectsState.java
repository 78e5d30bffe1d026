// Stands in for the engine's GLSLShaderObjectsState: only what the game calls.
package com.jme.scene.state;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class GLSLShaderObjectsState extends RenderState {

    private URL vertexShader;
    private URL fragmentShader;
    private final Map<String, Float> uniforms = new HashMap<>();

    @Override
    public int getType() {
        return RS_GLSL_SHADER_OBJECTS;
    }

    /** There is no GPU behind the stand-in, so shaders are never supported. */
    public boolean isSupported() {
        return false;
    }

    /** Keeps the sources. */
    public void load(URL vertex, URL fragment) {
        vertexShader = vertex;
        fragmentShader = fragment;
    }

    public void setUniform(String name, float value) {
        uniforms.put(name, value);
    }
}
