/*
 * Builds a flat rectangle centred on the origin in the z = 0 plane and draws it through the OpenGL
 * ES 1.x fixed-function API, optionally textured. The constructor fills native-order direct
 * buffers once. setBitmap only marks a bitmap as pending; the next draw, on the GL thread, uploads
 * it, recycles it and binds the texture. A texture value of -1 means no texture name is held, and
 * deleteTexture and draw both check for it.
 */
package graphics;

import android.graphics.Bitmap;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TexturedQuad {

    public Bitmap bitmap;
    public float rotX = 0.0f;
    public float rotY = 0.0f;
    public float rotZ = 0.0f;
    public float translateX = 0.0f;
    public float translateY = 0.0f;
    public float translateZ = 0.0f;
    /**
     * Optional per-vertex RGBA colours, four floats per vertex; while null, only the argBuffer
     * colour applies.
     */
    public FloatBuffer colorBuffer = null;
    public ShortBuffer indexBuffer = null;
    public int indexCount = -1;
    /**
     * RGBA colour set with glColor4f on every draw; all ones gives white.
     */
    public final float[] argBuffer = {1.0f, 1.0f, 1.0f, 1.0f};
    public boolean loadTexture = false;
    public int texture = -1;
    public FloatBuffer vertexBuffer = null;
    public int[] textureIds = new int[1];
    /**
     * One (s, t) pair per vertex in vertex order (bottom-left, bottom-right, top-left, top-right),
     * so t = 0 falls on the top edge, where GLUtils.texImage2D places the bitmap's first row.
     */
    public float[] texCoords = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    public FloatBuffer texCoordBuffer;
    /**
     * Stored from the constructor's last four arguments; texCoordBuffer is built from texCoords,
     * not from these.
     */
    public float texLeft;
    public float texTop;
    public float texRight;
    public float texBottom;

    /**
     * Lays out a 2 x 2 vertex grid where vertex 2*row + column sits at (column * width - width/2,
     * row * height - height/2); for width 2 and height 4 that gives (-1,-2), (1,-2), (-1,2),
     * (1,2).
     */
    public TexturedQuad(float width, float height, float v, float u, float w, float bottom) {
        float[] coords = new float[12];
        short[] indices = new short[24];
        float x = width / (-2.0f);
        float y = height / (-2.0f);
        float w2 = width / 1.0f;
        float h2 = height / 1.0f;
        int index = 0;
        int indexPos = 0;
        for (int idx = 0; idx < 2; idx++) {
            for (int y2 = 0; y2 < 2; y2++) {
                coords[index] = (y2 * w2) + x;
                coords[index + 1] = (idx * h2) + y;
                coords[index + 2] = 0.0f;
                index += 3;
                int currentJL = (2 * idx) + y2;
                // two triangles for the cell starting at this vertex
                if (idx < 1 && y2 < 1) {
                    // For the cell at vertex 0 the triangles are 0,1,2 and 1,3,2, and with the
                    // corners above both wind counter-clockwise, matching the GL_CCW front face,
                    // so draw's back-face culling keeps them.
                    indices[indexPos] = (short) currentJL;
                    indices[indexPos + 1] = (short) (currentJL + 1);
                    indices[indexPos + 2] = (short) (currentJL + 2);
                    indices[indexPos + 3] = (short) (currentJL + 1);
                    indices[indexPos + 4] = (short) (currentJL + 3);
                    indices[indexPos + 5] = (short) (currentJL + 2);
                    indexPos += 6;
                }
            }
        }
        // GL reads these from native memory in platform byte order, hence a direct buffer in
        // native order at 2 bytes per short.
        this.indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        this.indexBuffer.put(indices);
        ((Buffer) this.indexBuffer).position(0);
        this.indexCount = indices.length;
        // 4 bytes per float; each buffer is rewound to 0 after put because put advances the
        // position and GL reads from the current position.
        this.vertexBuffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer.put(coords);
        ((Buffer) this.vertexBuffer).position(0);
        float[] tcoords = this.texCoords;
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(tcoords.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = byteBuffer.asFloatBuffer();
        this.texCoordBuffer.put(tcoords);
        ((Buffer) this.texCoordBuffer).position(0);
        this.texLeft = v;
        this.texTop = u;
        this.texRight = w;
        this.texBottom = bottom;
    }

    /**
     * Releases the previous texture, if any, allocates a fresh texture name and uploads the bitmap
     * into it with linear filtering. The bitmap must still be live at this point.
     */
    public final void uploadTexture(GL10 gl10) {
        deleteTexture(gl10);
        this.textureIds = new int[1];
        gl10.glGenTextures(1, this.textureIds, 0);
        this.texture = this.textureIds[0];
        gl10.glBindTexture(GL10.GL_TEXTURE_2D, this.texture);
        // A linear min filter needs no mipmaps, so uploading only level 0 leaves the texture
        // complete.
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // Clamping keeps linear filtering from blending in texels from the opposite edge.
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, this.bitmap, 0);
    }

    /**
     * Hands a bitmap for the next draw to upload; null leaves nothing to upload.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.loadTexture = bitmap != null;
    }

    /**
     * Releases the uploaded texture, if any. Must run on the GL thread.
     */
    public void deleteTexture(GL10 gl10) {
        if (this.texture != -1) {
            gl10.glDeleteTextures(1, this.textureIds, 0);
            this.texture = -1;
        }
    }

    /**
     * Renders with the current GL matrix. Afterwards the vertex array, the colour array (if it was
     * enabled), GL_TEXTURE_2D and culling stay enabled; only the texture coordinate array is
     * switched off.
     */
    public void draw(GL10 gl10) {
        Log.e("tag5", "Renderer helper draw");
        // Back faces are culled, so the quad disappears when rotated to face away.
        gl10.glFrontFace(GL10.GL_CCW);
        gl10.glEnable(GL10.GL_CULL_FACE);
        gl10.glCullFace(GL10.GL_BACK);
        gl10.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl10.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        float[] color = this.argBuffer;
        gl10.glColor4f(color[0], color[1], color[2], color[3]);
        FloatBuffer floatBuffer = this.colorBuffer;
        if (floatBuffer != null) {
            gl10.glEnableClientState(GL10.GL_COLOR_ARRAY);
            gl10.glColorPointer(4, GL10.GL_FLOAT, 0, floatBuffer);
        }
        // The upload comes before the bind below, so a bitmap handed over since the last frame
        // shows in this frame; the bitmap is recycled once GL holds its pixels, so every upload
        // needs a fresh bitmap through setBitmap.
        if (this.loadTexture) {
            uploadTexture(gl10);
            this.loadTexture = false;
            this.bitmap.recycle();
        }
        if (this.texture != -1 && this.texCoordBuffer != null) {
            gl10.glEnable(GL10.GL_TEXTURE_2D);
            gl10.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
            gl10.glBindTexture(GL10.GL_TEXTURE_2D, this.texture);
        }
        // These multiply the current matrix and are not undone here, so callers need to reset or
        // push/pop it around each draw; the quad is rotated about its own centre and then moved to
        // the translation.
        gl10.glTranslatef(this.translateX, this.translateY, this.translateZ);
        gl10.glRotatef(this.rotX, 1.0f, 0.0f, 0.0f);
        gl10.glRotatef(this.rotY, 0.0f, 1.0f, 0.0f);
        gl10.glRotatef(this.rotZ, 0.0f, 0.0f, 1.0f);
        gl10.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
        if (this.texture != -1 && this.texCoordBuffer != null) {
            gl10.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }
    }

}
