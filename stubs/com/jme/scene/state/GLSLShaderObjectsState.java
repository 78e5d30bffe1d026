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

    /** isSupported: there is no GPU behind the stand-in, so shaders are never supported. */
    public boolean a_5() {
        return false;
    }

    /** load(vertex, fragment): keeps the sources. */
    public void a(URL vertex, URL fragment) {
        vertexShader = vertex;
        fragmentShader = fragment;
    }

    /** setUniform(name, value). */
    public void a(String name, float value) {
        uniforms.put(name, value);
    }
}
