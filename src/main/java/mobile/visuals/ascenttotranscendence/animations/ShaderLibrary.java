package mobile.visuals.ascenttotranscendence.animations;

import android.opengl.GLES20;

/**
 * GLSL ES source strings for OpenGL ES 2.0 programs, plus a compile helper. A vertex and fragment
 * shader link only if every varying the fragment shader uses is declared with the same name and
 * type in the vertex shader. So pairs must match exactly: "v_TexCoordinate" differs from
 * "v_TexCoordinates", and "v_Color" from "v_Color_Buffer".
 */
class ShaderLibrary {

    /**
     * Texel tinted by the per-vertex color, with alpha then scaled by u_Alpha. Example: texel
     * alpha 0.8, vertex alpha 1.0 and u_Alpha 0.5 give 0.4. Its varyings match
     * V_SHADER__TEXTURES_COLORS.
     */
    static final String F_SHADER__TEXTURES_COLORS =
            "precision mediump float;\n" +
                    "uniform sampler2D u_Texture;\n" + // The input texture.
                    "uniform float u_Alpha;" +
                    "varying vec2 v_TexCoordinate;\n" + // Passed in from the vertex shader.
                    "varying vec4 v_Color_Buffer;\n" +
                    // The entry point for our fragment shader.
                    "void main()\n" +
                    "{\n" +
                    // Pass the color directly through the pipeline. AND texture color multiply
                    "     gl_FragColor = v_Color_Buffer *" +
                    "(texture2D(u_Texture, v_TexCoordinate));\n" +
                    "gl_FragColor.a *= u_Alpha;" +
                    "}";

    /**
     * A float flag rather than a bool uniform: above 0.5 tints the texel with the vertex color,
     * otherwise the plain texel is drawn. Setting 1.0 or 0.0 from Java selects reliably. Its
     * varyings match vertexShaderCode.
     */
    public static final String FRAGMENT_SHADER_TEXTURES_COLORS2 =
            "precision mediump float;" +
                    "uniform sampler2D u_Texture;" + // The input texture.
                    "uniform float u_Boolean;" +
                    "varying vec2 v_TexCoordinates;" + // Passed in from the vertex shader.
                    "varying vec4 v_Color_Buffer;" +
                    // The entry point for our fragment shader.
                    "void main() {" +
                    "vec4 frag_color;" +
                    // Pass the color directly through the pipeline. AND texture color multiply
                    "if(u_Boolean > 0.5){" +
                    "frag_color = v_Color_Buffer * " +
                    "(texture2D(u_Texture, v_TexCoordinates) " +
                    " );" +
                    "} else {" +
                    "frag_color = (texture2D(u_Texture, v_TexCoordinates) " +
                    " );" +
                    "} " +
                    " gl_FragColor = frag_color;" +
                    "}";

    /**
     * Point sprite shader: texture coordinates come from gl_PointCoord, which runs 0..1 across
     * each rasterized point, so it only makes sense when drawing GL_POINTS. The output is u_color
     * times the texel.
     */
    static final String F_SHADER_POINT_STRIPES_TEXTURES =
            "precision mediump float;                             \n"		// Set the default precision to medium. We don't need as high of a
            // precision in the fragment shader.
                    + "uniform vec4 u_color;                                \n" 	// color
                    + "uniform sampler2D s_texture;                         \n" 	// texture
                    + "varying vec2 v_TexCoordinate;" +
                    "void main()                                          \n"		// The entry point for our fragment shader.
                    + "{                                                    \n"
                    /* texture*/
                    + "  vec4 texColor;                                     \n"
                    + "  texColor = texture2D( s_texture, gl_PointCoord );  \n"
                    // Multiply the color by the texture value to get final output color.
                    + "  gl_FragColor = vec4( u_color ) * texColor;         \n"
                    + "}       \n";

    /**
     * Texel only, with alpha scaled by u_Alpha. Its varyings match V_SHADER__TEXTURES.
     */
    static final String F_SHADER__TEXTURES =
            "precision mediump float;\n" +
                    "uniform sampler2D u_Texture;\n" + // The input texture.
                    "uniform float u_Alpha;" + // Alpha multiplier
                    "varying vec2 v_TexCoordinate;\n" + // Passed in from the vertex shader.
                    "\n" +
                    // The entry point for our fragment shader.
                    "void main()\n" +
                    "{\n" +
                    // Set the color to the value in the texture
                    "     gl_FragColor = (texture2D(u_Texture, v_TexCoordinate));\n" +
                    "gl_FragColor.a *= u_Alpha;" +
                    "}";

    /**
     * Point size shrinks with distance because gl_Position.w grows with depth under a perspective
     * matrix. Example: psize_value 0.1, heightOfNearPlane 500 and w 2 give 25 pixels. The GL
     * implementation clamps the result to its supported point size range.
     */
    static final String V_SHADER_POINT_STRIPES_TEXTURES_DIST =
            "attribute float pointSize;                          \n"
                    + "uniform float heightOfNearPlane;"
                    + "uniform mat4 u_MVPMatrix;"                 // A constant representing the combined model/view/projection matrix.
                    + "attribute vec4 a_Position;" 	// Per-vertex position information we will pass in.
                    + "uniform float psize_value;"
                    + "attribute vec2 a_TexCoordinate;"			// Per-vertex texture coordinate information we will pass in.
                    + "varying vec2 v_TexCoordinate;" 		// This will be passed into the fragment shader using the pipeline.
                    + "void main()                                          \n"		// The entry point for our vertex shader.
                    + "{                                                    \n"
                    + "gl_Position= u_MVPMatrix* a_Position; " // This is the apparent position from the camera

                    + " gl_PointSize = ( psize_value*heightOfNearPlane/ gl_Position.w) ; " // so makes sures size keep with intended position
                    + "gl_Position = u_MVPMatrix * a_Position;" // This is the apparent position from the camera
                    + "}";

    /**
     * Each embedded "//" comment ends with "\n". A GLSL line comment runs to the end of the line,
     * so dropping one of those newlines would comment out the source that follows.
     */
    static final String V_SHADER__TEXTURES =
            "uniform mat4 u_MVPMatrix; //model/view/projection matrix.\n" +
                    "                      \n" +
                    "attribute vec4 a_Position; //Per-vertex position information we will pass in.\n" +
                    "attribute vec2 a_TexCoordinate;// Per-vertex texture coordinate information we will pass in.\n" +
                    "                                        \n" +
                    "varying vec2 v_TexCoordinate; //This will be passed into the fragment shader.\n" +
                    "\n" +
                    "void main()\n" +
                    "{                                                         \n" +
                    "    // Pass through the texture coordinate.\n" +
                    "    v_TexCoordinate = a_TexCoordinate;\n" +
                    "          \n" +
                    "    // multiply the vertex by the matrix to get the normalized screen coordinates.\n" +
                    "    gl_Position = u_MVPMatrix * a_Position;\n" +
                    "} ";

    // Same as V_SHADER__TEXTURES, with a per-vertex color passed on as well
    static final String V_SHADER__TEXTURES_COLORS =
            "uniform mat4 u_MVPMatrix; \n" +
                    "                      \n" +
                    "attribute vec4 a_Position; \n" +
                    "attribute vec4 a_Color_Buffer;" +
                    "attribute vec2 a_TexCoordinate;\n" +
                    "varying vec4 v_Color_Buffer;                                        \n" +
                    "varying vec2 v_TexCoordinate; \n" +
                    "\n" +
                    "void main()\n" +
                    "{                                                         \n" +
                    "     v_Color_Buffer = a_Color_Buffer;" +
                    "    v_TexCoordinate = a_TexCoordinate;\n" +
                    "          \n" +
                    "    // multiply the vertex by the matrix to get the normalized screen coordinates.\n" +
                    "    gl_Position = u_MVPMatrix * a_Position;\n" +
                    "} ";


    /**
     * Squared exponential fog: fogFactor = exp(-(density*z)^2), and z grows with distance from the
     * camera. Example: density 0.5 and z 2 give exp(-1) ≈ 0.37, so the pixel is 37% scene and 63%
     * fog. The two textures are cross-faded first: alpha_value 0.25 gives 75% of the first and 25%
     * of the second.
     */
    static final String FRAGMENT_SHADER_FOG_TEXTURES =
            "precision mediump float;" +
                    "uniform sampler2D u_Texture;" + // First texture
                    "uniform sampler2D texture2;" + // Second texture
                    "uniform float alpha_value;"        +   // 0.0 is first texture, 1.0 is second texture
                    "uniform float u_Density;" +      			// The value to control the density of fog
                    "uniform vec4 u_Fog_Color;" + 				// Fog color
                    "varying vec4 v_Color;" +
                    "varying vec2 v_TexCoordinates;" + // Passed in from the vertex shader.
                    // The entry point for our fragment shader.
                    "void main() {" +
                        "const float LOG2 = 1.442695;" +			// log2(e), so exp2 acts as exp
                        "float z = gl_FragCoord.z / gl_FragCoord.w;" +	// Adjust fog effect according to depth
                        "float fogFactor = exp2(-u_Density * u_Density * z * z * LOG2 );" + // Calculate the fog factor
                        "fogFactor = clamp(fogFactor, 0.0, 1.0);" +		// Clamp the value between 0.0 and 1.0

                        // Combine the two textures
                        "vec4 frag_color = ((texture2D(u_Texture, v_TexCoordinates) * (1.0 - alpha_value)) " +
                                     "+ (texture2D(texture2, v_TexCoordinates) * alpha_value) );" +

                        // Blend with the fog color
                        "  gl_FragColor = mix(u_Fog_Color, frag_color, fogFactor);"  +
                    "}";



    /**
     * Passes the color as v_Color_Buffer and the coordinates as v_TexCoordinates, matching
     * FRAGMENT_SHADER_TEXTURES_COLORS2.
     */
    public static final String vertexShaderCode =
            // This matrix member variable provides a hook to manipulate
            // the coordinates of the objects that use this vertex shader
            "uniform mat4 u_MVPMatrix;" +
                    "attribute vec4 a_Position;" +
                    "attribute vec4 a_Color_Buffer;" +
                    "attribute vec2 a_TexCoordinates;" +
                    "varying vec2 v_TexCoordinates;" +
                    "varying vec4 v_Color_Buffer;" +
                    "void main() {" +
                    "v_Color_Buffer = a_Color_Buffer;" +
                    "v_TexCoordinates = a_TexCoordinates;" +
                    "gl_Position= u_MVPMatrix* a_Position;" +
                    "}";

    /**
     * Reads v_Color, so it pairs with a vertex shader that writes v_Color, such as
     * vertexShaderCodeNotextures.
     */
    public static final String fragmentShaderColor =
            "precision mediump float;" +
                    "varying vec4 v_Color;" +
                    "void main() {" +
                            "vec4 frag_color;" +
                    "frag_color = v_Color;" +
                    "gl_FragColor = frag_color;" +
                    "}";

    /**
     * Alpha is scaled after the fog mix, so the fog color fades along with the texture. Example:
     * u_Alpha 0.5 with full fog of alpha 1.0 gives 0.5.
     */
    public static final String FRAGMENT_SHADER_FOG_ALPHA_TEXTURES2 =
            "precision mediump float;" +
                    "uniform sampler2D u_Texture;" + // First texture
                    "uniform float u_Density;" +      			// The value to control the density of fog
                    "uniform vec4 u_Fog_Color;" + 				// Fog color
                    "uniform float u_Alpha;" +
                    "varying vec2 v_TexCoordinates;" + // Passed in from the vertex shader.
            "void main() {" +
            "vec4 frag_color;" +
            "const float LOG2 = 1.442695;" +			// log2(e), so exp2 acts as exp
            "float z = gl_FragCoord.z / gl_FragCoord.w;" +	// Adjust fog effect according to depth
            "float fogFactor = exp2(-u_Density * u_Density * z * z * LOG2);" + // Calculate the fog factor
            "fogFactor = clamp(fogFactor, 0.0, 1.0);" +		// Clamp the value between 0.0 and 1.0
            "frag_color = (texture2D(u_Texture, v_TexCoordinates)" +
            ");" +
            "gl_FragColor = mix(u_Fog_Color, frag_color, fogFactor);" +
                    "gl_FragColor.a *= u_Alpha;" +
                    "}";



    /**
     * Cross-fades two textures and tints them by v_Color. Its varyings match
     * vertexShaderCodeMTSameAsAboveExcept4Names4ColorVars.
     */
    static final String fragmentShaderColorCode =
            "precision mediump float;" +
                    "uniform sampler2D u_Texture;" + // First texture
                    "uniform sampler2D u_Texture2;" + // Second texture
                    "uniform float alpha_value;"        +   // 0.0 is first texture, 1.0 is second texture
                    "varying vec4 v_Color;" +
                    "varying vec2 v_TexCoordinates;" + // Passed in from the vertex shader.
                    "void main() {" +
                    "vec4 frag_color;" +
                    "frag_color = v_Color* " +
                    "(texture2D(u_Texture, v_TexCoordinates) * (1.0 - alpha_value) " +
                    "+(texture2D(u_Texture2, v_TexCoordinates) * alpha_value));" +
                    "gl_FragColor = frag_color;" +
                    "}";


    /**
     * Reads a_Color and writes v_Color instead of the _Color_Buffer names, so attribute locations
     * must be looked up by these names.
     */
    static final String vertexShaderCodeMTSameAsAboveExcept4Names4ColorVars =
            // This matrix member variable provides a hook to manipulate
            // the coordinates of the objects that use this vertex shader
            "uniform mat4 u_MVPMatrix;" +
                    "attribute vec4 a_Position;" +
                    "attribute vec2 a_TexCoordinates;" +
                    "attribute vec4 a_Color;" +
                    "varying vec2 v_TexCoordinates;" +
                    "varying vec4 v_Color;" +
                    "void main() {" +
                    "v_Color= a_Color;" +
                    "v_TexCoordinates = a_TexCoordinates;" +
                    "gl_Position= u_MVPMatrix* a_Position;" +
                    "}";

    /**
     * No texture coordinates, so it pairs only with fragment shaders that read nothing but
     * v_Color, such as fragmentShaderColor or fragmentShaderFogColors.
     */
    static final String vertexShaderCodeNotextures =
            // This matrix member variable provides a hook to manipulate
            // the coordinates of the objects that use this vertex shader
            "uniform mat4 u_MVPMatrix;" +
                    "attribute vec4 a_Position;" +
                    "attribute vec4 a_Color;" +
                    "varying vec4 v_Color;" +
                    "void main() {" +
                    "v_Color= a_Color;" +
                    "gl_Position= u_MVPMatrix* a_Position;" +
                    "}";

    /**
     * Same fog formula as FRAGMENT_SHADER_FOG_TEXTURES, applied to the interpolated vertex color
     * instead of a texel.
     */
    static final String fragmentShaderFogColors =
            "precision mediump float;" +
                    "uniform float u_Density;" +      			// The value to control the density of fog
                    "uniform vec4 u_Fog_Color;" + 				// Fog color
                    "varying vec4 v_Color;" +
                    "void main() {" +
                        "vec4 frag_color;" +
                        "const float LOG2 = 1.442695;" +			// log2(e), so exp2 acts as exp
                        "float z = gl_FragCoord.z / gl_FragCoord.w;" +	// Adjust fog effect according to depth
                        "float fogFactor = exp2(-u_Density * u_Density * z * z * LOG2);" + // Calculate the fog factor
                        "fogFactor = clamp(fogFactor, 0.0, 1.0);" +		// Clamp the value between 0.0 and 1.0
                        "frag_color = v_Color;" +
                        "gl_FragColor = mix(u_Fog_Color, frag_color, fogFactor);" +
                    "}";

    /**
     * type is GLES20.GL_VERTEX_SHADER or GL_FRAGMENT_SHADER, and the call must run on the thread
     * holding the current GL context. On success the caller owns the returned handle; on compile
     * failure the shader is deleted and a RuntimeException carries the driver log.
     */
    public static int loadShader( int type, String shaderCode ) {
        int shader = GLES20.glCreateShader( type );
        GLES20.glShaderSource( shader, shaderCode );
        GLES20.glCompileShader( shader );

        // Check the compile status
        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv( shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0 );

        // If the compilation failed, delete the shader and throw
        if ( compileStatus[0] == 0 ) {
            // The log is read before deleting, since deletion discards it.
            String infoLog = GLES20.glGetShaderInfoLog( shader );
            GLES20.glDeleteShader( shader );
            throw new RuntimeException( "Error creating shader. " + infoLog );
        }

        return shader;
    }
}
