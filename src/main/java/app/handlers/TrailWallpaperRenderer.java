/*
 * Draws a theme's image layers as textured quads with OpenGL ES 1.x and shifts and turns them each
 * frame by the device's tilt. onSurfaceCreated reads the stored settings and registers this object
 * for sensor events and preference changes. onSensorChanged turns gyroscope or accelerometer
 * readings into tiltX and tiltY, and onDrawFrame reads those values to place each quad. Preference
 * changes, a switch between portrait and landscape, and a new stored theme id mark the theme
 * dirty; the next onDrawFrame then deletes the old textures and calls loadTheme, which decodes
 * each layer file from the app's private themes directory and hands the bitmaps to the quads.
 */
package app.handlers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.shared.SharedAdState;
import app.theme.DownloadedStore;
import app.theme.MagicPrefs;
import app.util.MathUtil;
import graphics.TexturedQuad;
import themes.Theme;

/**
 * Renders the layers of the selected theme and moves them with the device tilt.
 */
public class TrailWallpaperRenderer implements GLSurfaceView.Renderer, SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener {
    /**
     * Smoothing weight passed to MathUtil.lowPass for every accelerometer component; it is static,
     * so all renderer instances share it.
     */
    public static float lowPassAlpha = 0.05f;
    /**
     * Largest texture side reported by the GL driver, capped at 2048 in onSurfaceCreated; it is
     * static and is set again on each surface creation.
     */
    public static int maxTextureSize;

    public boolean invert = false;

    /**
     * Length of the trails array; loadTheme fills only indices 0 to 2, so the remaining slots stay
     * null and the null checks in onDrawFrame skip them.
     */
    public int trailCount = 5;
    public SensorManager sensorManager;
    public float[] rotationMatrix;

    //Sensor values
    public float timeDelta;
    public long lastTimestamp = 1;
    public float gyroWeight;
    public float[] rotationX = new float[9];
    public float[] rotationY = new float[9];
    public float[] rotationZ = new float[9];
    public float[] gyroRate = new float[3];
    public float[] accelValues = new float[3];
    public float[] filteredAngles = new float[3];
    public float[] gyroValues = new float[3];
    /**
     * Current 3x3 row-major device rotation. It starts as identity, is multiplied by each
     * gyroscope step, and is then rebuilt from the orientation angles.
     */
    public float[] attitude = new float[9];
    public float[] orientation = new float[3];
    public float sinPitch;
    public float sinRoll;
    public float sinYaw;
    public float cosPitch;
    public float cosRoll;
    public float cosYaw;

    public float angleX;

    /**
     * Vertical and horizontal tilt read by onDrawFrame. In gyroscope mode they are degrees; in
     * trails mode they are raw accelerometer differences from the calibration baseline.
     */
    public float tiltX;
    public float tiltY;

    // Low pass filter
    public float[] filteredAccel = new float[3];

    /**
     * Set by the preference and surface callbacks and cleared by onDrawFrame after loadTheme, so
     * theme reloads happen on the GL thread.
     */
    public boolean themeDirty;

    public boolean useImages;
    public int themeId;

    public String imageList;

    /**
     * The application context.
     */
    public Context context;

    public Bitmap backgroundBitmap = null;
    public Bitmap spareBitmap = null;
    public Bitmap cachedBitmap = null;
    /**
     * Divides the tilt in the translate formulas. It stays 0 until updateScale runs, and
     * onDrawFrame raises a 0 to 1 so the division never uses zero.
     */
    public float scaleFactor = 0.0f;
    public int colorBg;
    public int colorFg;

    public float[] gyroRotation = new float[9];
    public float[] quaternion = new float[4];
    public float[] tempMatrix = new float[9];
    /**
     * True until the first gyroscope event, which multiplies attitude by tempMatrix once before
     * integrating.
     */
    public boolean identityPending = true;

    public GL10 glContext;

    public SharedPreferences prefs = null;
    public boolean trailsEnabled;

    /**
     * Divides the tilt to get the quad rotation angles; updateScale sets it from the foreground
     * color value.
     */
    public float spacing;

    public boolean autoMove;
    public float startX;
    public float startY;
    public float swayX;

    public boolean landscape;

    /**
     * Whether startX and startY hold the accelerometer baseline. Every surface change clears it,
     * so the next reading becomes the new rest position.
     */
    public boolean accelCalibrated = false;

    public boolean hasGyroscope;

    public TexturedQuad[] trails;

    /**
     * Creates a new instance of the TrailWallpaperRenderer.
     *
     * @param context The application context that we are running in.
     */
    public TrailWallpaperRenderer(Context context) {
        // The context is kept for the preferences file, the sensor service and the themes
        // directory.
        this.context = context;

        this.orientation[0] = 0.0f;
        this.orientation[1] = 0.0f;
        this.orientation[2] = 0.0f;

        // Start from the identity matrix
        this.attitude[0] = 1.0f; this.attitude[1] = 0.0f; this.attitude[2] = 0.0f;
        this.attitude[3] = 0.0f; this.attitude[4] = 1.0f; this.attitude[5] = 0.0f;
        this.attitude[6] = 0.0f; this.attitude[7] = 0.0f; this.attitude[8] = 1.0f;

        // The slots stay null here, so onDrawFrame sees trails[0] == null on its first frame and
        // calls loadTheme.
        trails = new TexturedQuad[trailCount];
    }

    /**
     * Called when the surface width and height has changed.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);

        // make adjustments for screen ratio
        gl.glMatrixMode(GL10.GL_PROJECTION);        // set matrix to projection mode
        gl.glLoadIdentity();                        // reset the matrix to its default state

        // A 45 degree vertical field of view, an aspect of width over height and a depth range of
        // 0.1 to 1000; for example, a 1080x1920 surface gives an aspect of 0.5625.
        GLU.gluPerspective(gl, 45.0f, ((float) width) / height, 0.1f, 1000.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);         // set matrix to modelview mode
        gl.glLoadIdentity();                        // reset the matrix to its default state

        // Switching between portrait and landscape marks the theme dirty because loadTheme adds
        // landscape-only padding of 3 and 2 to the quads. A resize that keeps the same orientation
        // does not trigger a reload.
        if (width > height) {
            if(!this.landscape) themeDirty = true;
            this.landscape = true;
        } else {
            if(this.landscape) themeDirty = true;
            this.landscape = false;
        }
        // Clears the accelerometer baseline so the next trails-mode reading records a new rest
        // position for the new orientation.
        if(accelCalibrated) accelCalibrated = false;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglconfig) {
        // The GL object is kept so onDrawFrame can delete textures through it.
        glContext = gl;
        gl.glMatrixMode(GL10.GL_PROJECTION);            // set matrix to projection mode
        gl.glLoadIdentity();                            // reset the matrix to its default state
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);        // this is the background color
        gl.glShadeModel(GL10.GL_SMOOTH);                // enables smooth shading of color
        gl.glClearDepthf(1.0f);                         // depth buffer setup
        gl.glEnable(GL10.GL_DEPTH_TEST);                // enables depth testing
        gl.glDepthFunc(GL10.GL_LEQUAL);                 // the type of depth testing to do

        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);     // really nice perspective calculations
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        // Queries the driver limit into a one-element array and caps it at 2048.
        int[] szs = new int[1];
        gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, szs, 0);
        maxTextureSize = szs[0];
        if(maxTextureSize > 2048) maxTextureSize = 2048;

        // The listener is registered before the reads below, so later edits to this file reach
        // onSharedPreferenceChanged; the values read here form the starting state.
        prefs = context.getSharedPreferences("magic_wallpaper", Context.MODE_PRIVATE);

        prefs.registerOnSharedPreferenceChangeListener(this);

        useImages = prefs.getBoolean("useImagePref", false);
        imageList = prefs.getString("imageList", "L1");

        trailsEnabled = prefs.getBoolean("trailsPref2", false);
        invert = prefs.getBoolean("invert", false);
        autoMove = prefs.getBoolean("autoMove", false);
        colorBg = prefs.getInt("bgColorPref", 200);
        colorFg = prefs.getInt("fgColorPref", 200);
        // The theme id is read through MagicPrefs and compared against the stored id on every
        // preference change.
        themeId = MagicPrefs.readIntPref("themeId", context);

        this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);

        // Without a gyroscope, the accelerometer trails mode is forced on regardless of the stored
        // preference.
        if (this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) {
            this.hasGyroscope = true;
        } else {
            this.hasGyroscope = false;
        }

        if(!hasGyroscope) {
            this.trailsEnabled = true;
        }

        if(trailsEnabled) {
            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        // Spacing and scale depend on trailsEnabled, so this runs after the gyroscope check may
        // have forced trails mode on.
        updateScale();

        if (this.sensorManager == null) {
            if (this.context != null) {
                this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
            }
        }

        if (this.sensorManager != null) {
            Sensor sensor = null;

            // Sensors are chosen by mode. Trails mode registers only the accelerometer at game
            // rate. On KitKat and later, the accelerometer runs at game rate and the gyroscope
            // with a 100 microsecond sampling period. On older releases, the accelerometer, the
            // gyroscope at the fastest rate and the magnetic field sensor are registered; magnetic
            // field events match no case in onSensorChanged.
            int speed = SensorManager.SENSOR_DELAY_GAME;
            if(this.trailsEnabled) {
                sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
                sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                speed = 100;
            } else {
                this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
                this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_FASTEST);
                sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            }
            // Registers the sensor chosen by the branch above with the speed chosen alongside it.
            this.sensorManager.registerListener(this, sensor, speed);
        }
    }

    /**
     * Reads the selected theme through DownloadedStore and rebuilds both its layer list and the
     * quad array; it runs on the GL thread from onDrawFrame. If no theme loads, the three quads
     * are still built but receive no bitmaps.
     */
    public void loadTheme() {
        Theme theme = DownloadedStore.loadTheme(context, "selected.txt");

        float padX = 0, padY = 0;
        trails = new TexturedQuad[trailCount];
        // In landscape, 3 and 2 are added to the first two arguments of every quad built below.
        if(landscape) {
            padX = 3;
            padY = 2;
        }
        if(theme != null) {
            theme.layers = new ArrayList<>();

            for(int i = 0; i < theme.layerPaths.size(); i++) {
                // Shrinks with the layer index: 0.7 for the first layer, 0.5 for the second and
                // about 0.433 for the third.
                double imgSize = (4.0 / (i + 1.0) + 3.0) / 10.0;
                // Each sprite is a square as wide as the longer screen side, centered
                // horizontally; on a 1080x1920 screen it is 1920 wide with a left edge at -420.
                int biggest = FileStorage.screenHeight;
                if(FileStorage.screenWidth > FileStorage.screenHeight) biggest = FileStorage.screenWidth;
                double mySize = biggest;
                double myLeft = (FileStorage.screenWidth - mySize) / 2.0;

                BitmapSprite layer = new BitmapSprite("Unknown layer", myLeft, 0, mySize, mySize, 0, 1.2, imgSize, false, null);
                Log.e("space", mySize + "/" + FileStorage.screenWidth + "/" + myLeft);

                // The folder name is built from theme.id; the file path is the app's themes
                // directory, then this folder, then the layer path.
                String themeFolder = MathUtil.concat(new StringBuilder(), theme.id, "");
                String layerPath = theme.layerPaths.get(i);
                Log.e("tag1", "themes/" + themeFolder + "/" + layerPath);

                Bitmap backgroundBitmap;
                try {
                    File themesDir = new ContextWrapper(context.getApplicationContext()).getDir("themes", Context.MODE_PRIVATE);
                    File layerFile = new File(new File(themesDir, themeFolder), layerPath);
                    // try-with-resources closes the stream. The decoded image is scaled to
                    // 1024x1024 without filtering, whatever its aspect ratio. A missing or
                    // unreadable file lands in the catch, and the layer keeps a null bitmap.
                    try (FileInputStream layerStream = new FileInputStream(layerFile)) {
                        backgroundBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(layerStream), 1024, 1024, false);
                    }
                    Log.e("tag1", "image loaded " + themeFolder + "/" + layerPath);
                } catch (IOException e) {
                    Log.e("tag1", "image not loaded storage " + themeFolder + "/" + layerPath);
                    e.printStackTrace();
                    backgroundBitmap = null;
                }
                layer.bitmap = backgroundBitmap;

                theme.layers.add(layer);
            }
        }

        // The three quads share their first two values and differ in the fifth argument (0, 0.01,
        // 0.02) and in the last one, which is 3, 5 and 7 times SharedAdState.threshold; a
        // threshold of 0.1, for example, gives 0.3, 0.5 and 0.7.
        float scaleVal = SharedAdState.threshold;
        trails[0] = new TexturedQuad(3.75f + padX, 3.8f + padY, 0, 0, 0, scaleVal*3);
        trails[1] = new TexturedQuad(3.75f + padX, 3.8f + padY, 0, 0, 0.01f, scaleVal*5);
        trails[2] = new TexturedQuad(3.75f + padX, 3.8f + padY, 0, 0, 0.02f, scaleVal*7);
        if(theme != null) {
            // Layer bitmaps are handed over by index, so layer i lands on quad i; layers past the
            // built quads get none.
            for(int i = 0; i < theme.layers.size() && trails[i] != null; i++) {
                trails[i].setBitmap(theme.layers.get(i).bitmap);
            }
        }
    }

    /**
     * Draws the objects.
     */
    @Override
    public void onDrawFrame(GL10 gl) {

        // The old quads' textures are deleted here, on the GL thread, before loadTheme replaces
        // the array.
        if(themeDirty && trails != null) {
            for(int i = 0; i < trails.length; i++) {
                if(trails[i] != null) {
                    trails[i].deleteTexture(glContext);
                }
            }
        }

        // Reloads when the first slot is empty, as on the first frame, or when something marked
        // the theme dirty; the flag is cleared only after the reload.
        if((trails != null && trails[0] == null) || themeDirty) {
            loadTheme();
            themeDirty = false;
        } else if(trails == null) {
            trails = new TexturedQuad[trailCount];
        }

        // Clears the screen and depth buffer.
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        // Replace the current matrix with the identity matrix
        gl.glLoadIdentity();

        // Auto-move without trails pushes the scene back by swayX/4 - 1, so z moves between -1.25
        // and -0.75 as swayX swings. Without images a fixed -4 is used. With images nothing is
        // translated here, because each quad sets its own translation in the draw loop.
        if(autoMove && !this.trailsEnabled) {
            gl.glTranslatef(0.0f, -0.015f, swayX/4.0f-1.0f);
        } else if(!this.useImages) {
            gl.glTranslatef(0, -0.015f, -4f);
        }

        gl.glEnable(GL10.GL_BLEND);
        // Premultiplied-alpha blending: the source is added as is and the destination is scaled by
        // one minus the source alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        if(this.scaleFactor == 0.0f) {
            this.scaleFactor = 1f;
        }

        if(this.trails != null) {
            // Landscape flips the sign of horizontal motion.
            int sign = 1;
            if(this.landscape) sign = -1;
            // angleX grows by 0.01 radians per frame and wraps to 0 at 179, which takes about
            // 17,900 frames; it drives the auto-move sway.
            if(this.angleX < 179) {
                this.angleX += 0.01f;
            } else {
                this.angleX = 0.0f;
            }
            // Horizontal offsets are recomputed only while the absolute value of tiltY is under
            // 45; beyond that, each quad keeps its last translateX and rotY.
            if(Math.abs(this.tiltY) < 45) {
                // The sway applies only with auto-move on, trails off and an imageList starting
                // with "L"; swayX*10 adds up to plus or minus 10 to the tilt.
                if(autoMove && !this.trailsEnabled && this.imageList.startsWith("L")) {
                    this.swayX = (float) Math.sin(this.angleX);
                } else {
                    this.swayX = 0;
                }
                for(int i = 0; i < trails.length; i++) {
                    if(trails[i] != null) {
                        if(!this.useImages && this.imageList.equals("L2")) {
                            // Worked example: tiltY 10, swayX 0, portrait sign 1, scaleFactor 180
                            // and texBottom 1 give translateX = texLeft - 0.056, and with spacing
                            // 150, rotY = 0.067.
                            trails[i].translateX = (this.tiltY+this.swayX*10)*-sign / (this.scaleFactor*trails[i].texBottom) + trails[i].texLeft;
                            trails[i].rotY = sign * ((this.tiltY+this.swayX*10) / this.spacing);
                        } else {
                            if(i > 0 && !this.useImages) {
                                // Layers after the first are offset relative to the previous one
                                trails[i].translateX = ((this.tiltY+this.swayX*10)*sign / (this.scaleFactor*trails[i].texBottom) + trails[i].texLeft)-(trails[i-1] != null ? trails[i-1].texLeft : 0);
                            } else {
                                trails[i].translateX = (this.tiltY+this.swayX*10)*-sign / (this.scaleFactor*trails[i].texBottom) + trails[i].texLeft;
                                trails[i].rotY = sign * ((this.tiltY+this.swayX*10) / this.spacing);
                            }
                        }
                    }
                }
            }
            // Vertical offsets likewise update only while the absolute value of tiltX is under 30;
            // their sign does not change in landscape.
            if(Math.abs(this.tiltX) < 30) {
                for(int i = 0; i < trails.length; i++) {
                    if(trails[i] != null) {
                        if(!this.useImages && this.imageList.equals("L2")) {
                            trails[i].translateY = -(this.tiltX) / (this.scaleFactor*trails[i].texBottom) + trails[i].texTop;
                            trails[i].rotX = -(this.tiltX / this.spacing);
                        } else {
                            if(i > 0 && !this.useImages) {
                                // Mirrors the horizontal case: later layers move with the tilt
                                // instead of against it, minus the previous quad's texTop, and
                                // they keep their current rotX.
                                trails[i].translateY = this.tiltX / (this.scaleFactor*trails[i].texBottom) + trails[i].texTop-(trails[i-1] != null ? trails[i-1].texTop : 0);
                            } else {
                                trails[i].translateY = (-this.tiltX) / (this.scaleFactor*trails[i].texBottom) + trails[i].texTop;
                                trails[i].rotX = -(this.tiltX / this.spacing);
                            }
                        }
                    }
                }
            }

            for(int i = 0; i < trails.length; i++) {
                if(trails[i] != null) {
                    // In L2 mode without images, quads 1 and 2 each restart from a fixed -4
                    // translation and get a rotZ of 90 or 270. Their texRight follows the sway,
                    // offset by 0.01 or 0.65.
                    if(!this.useImages && this.imageList.equals("L2") && i > 0) {
                        gl.glLoadIdentity();
                        gl.glTranslatef(0.0f, -0.015f, -4.0f);
                        if(i == 1) {
                            trails[i].rotZ = 90;
                            trails[i].texRight = swayX/4 + 0.010f;
                        } else if(i == 2) {
                            trails[i].rotZ = 270;
                            trails[i].texRight = swayX/4 + 0.650f;
                        }
                    }

                    // With images, every quad restarts at z -4 and uses only its own texRight as
                    // depth. Otherwise, depth is quad 0's translateZ plus the quad's texRight, on
                    // top of the shared translation set before the loop.
                    if(this.useImages) {
                        gl.glLoadIdentity();
                        gl.glTranslatef(0, 0, -4.0f);
                        trails[i].translateZ = trails[i].texRight;
                        trails[i].draw(gl);
                    } else {
                        // Remember to offset cumulatively
                        trails[i].translateZ = trails[0].translateZ + trails[i].texRight;
                        trails[i].draw(gl);
                    }
                }
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only gyroscope and accelerometer events are handled; other sensor types fall through the
        // switch.
        switch(event.sensor.getType()) {
            case Sensor.TYPE_GYROSCOPE:
                if (this.gyroRate == null) {
                    break;
                }
                // Apply the pending initial rotation once
                if (this.identityPending) {
                    this.attitude = multiplyMatrices(this.attitude, this.tempMatrix);
                    this.identityPending = false;
                }

                // lastTimestamp starts at 1, so this step also runs on the first event.
                if (this.lastTimestamp != 0) {
                    // The sensor timestamps are in nanoseconds, convert the delta into seconds.
                    this.timeDelta = (event.timestamp - this.lastTimestamp) * 1E-9f;

                    // Copy gyroscope data into local object so we don't modify OS's copy
                    System.arraycopy(event.values, 0, this.gyroValues, 0, 3);

                    // Half the step time; multiplied by the angular speed, it gives the half
                    // rotation angle that the quaternion form needs.
                    float thetaOverTwo = this.timeDelta / 2.0f;
                    float[] gyroscopeRotationAxis = new float[3];

                    // Angular speed in rad/s, taken as the length of the rate vector.
                    float gyroRot = (float) Math.sqrt(this.gyroValues[0] * this.gyroValues[0]
                            + this.gyroValues[1] * this.gyroValues[1]
                            + this.gyroValues[2] * this.gyroValues[2]);

                    // Below 1e-9 rad/s the local axis stays zero, so the quaternion becomes (0, 0,
                    // 0, cos(angle)), which is close to no rotation.
                    if (gyroRot > 1E-9f) {
                        // Normalize the rotation axis
                        gyroscopeRotationAxis[0] = this.gyroValues[0] / gyroRot;
                        gyroscopeRotationAxis[1] = this.gyroValues[1] / gyroRot;
                        gyroscopeRotationAxis[2] = this.gyroValues[2] / gyroRot;
                    }

                    // Worked example: 2 rad/s over 0.02 s gives an angle of 0.02, so sin is about
                    // 0.02 and cos about 0.9998.
                    double angle = gyroRot * thetaOverTwo;
                    float sineThetaOverTwo = (float) Math.sin(angle);

                    // Axis-angle to rotation vector
                    this.quaternion[0] = gyroscopeRotationAxis[0] * sineThetaOverTwo;
                    this.quaternion[1] = gyroscopeRotationAxis[1] * sineThetaOverTwo;
                    this.quaternion[2] = gyroscopeRotationAxis[2] * sineThetaOverTwo;
                    this.quaternion[3] = (float) Math.cos(angle);
                }

                this.lastTimestamp = event.timestamp;
                // The four quaternion values yield a 3x3 step rotation because gyroRotation has
                // nine entries. Attitude is then multiplied on the right by this step and
                // converted to azimuth, pitch and roll in radians.
                SensorManager.getRotationMatrixFromVector(this.gyroRotation, quaternion);

                this.attitude = multiplyMatrices(this.attitude, gyroRotation);

                SensorManager.getOrientation(this.attitude, this.orientation);

                // The weights 0.99 and 0.00999999 sum to about 1; for example, a pitch of 0.5 rad
                // contributes 0.495.
                this.gyroWeight = 0.00999999f;

                // Complementary filter of the orientation with the stored rates
                this.filteredAngles[0] = 0.99f * orientation[0] + this.gyroWeight*gyroRate[0];
                this.filteredAngles[1] = 0.99f * orientation[1] + this.gyroWeight*gyroRate[1];
                this.filteredAngles[2] = 0.99f * orientation[2] + this.gyroWeight*gyroRate[2];

                // The rebuilt matrix below uses the raw orientation angles, not filteredAngles.
                sinPitch = (float) Math.sin(orientation[1]);
                cosPitch = (float) Math.cos(orientation[1]);
                sinRoll = (float) Math.sin(orientation[2]);
                cosRoll = (float) Math.cos(orientation[2]);
                sinYaw = (float) Math.sin(orientation[0]);
                cosYaw = (float) Math.cos(orientation[0]);

                //rotation around X-axis
                rotationX[0] = 1.0f; rotationX[1] = 0.0f; rotationX[2] = 0.0f;
                rotationX[3] = 0.0f; rotationX[4] = cosPitch; rotationX[5] = sinPitch;
                rotationX[6] = 0.0f; rotationX[7] = -sinPitch; rotationX[8] = cosPitch;
                //rotation around Y-axis
                rotationY[0] = cosRoll; rotationY[1] = 0.0f; rotationY[2] = sinRoll;
                rotationY[3] = 0.0f; rotationY[4] = 1.0f; rotationY[5] = 0.0f;
                rotationY[6] = -sinRoll; rotationY[7] = 0.0f; rotationY[8] = cosRoll;

                //apply yaw (left/right) rotation
                rotationZ[0] = cosYaw; rotationZ[1] = sinYaw; rotationZ[2] = 0.0f;
                rotationZ[3] = -sinYaw; rotationZ[4] = cosYaw; rotationZ[5] = 0.0f;
                rotationZ[6] = 0.0f; rotationZ[7] = 0.0f; rotationZ[8] = 1.0f;

                //combine rotation matrices into one
                rotationMatrix = multiplyMatrices(rotationX, rotationY);
                rotationMatrix = multiplyMatrices(rotationZ, rotationMatrix);

                this.attitude = rotationMatrix;
                // 57.29578 converts radians to degrees, so 0.5 rad is about 28.6 degrees. tiltX
                // takes roll (index 2) when exactly one of invert and landscape is set, and pitch
                // (index 1) otherwise; tiltY takes the other angle.
                if(invert) {
                    if(landscape) {
                        tiltX = (this.filteredAngles[1]) * 57.29578f; // Vertical
                        tiltY = (this.filteredAngles[2]) * 57.29578f;  // Horizontal
                    } else {
                        tiltX = (this.filteredAngles[2]) * 57.29578f; // Vertical
                        tiltY = (this.filteredAngles[1]) * 57.29578f;  // Horizontal
                    }
                } else {
                    if(landscape) {
                        tiltX = (this.filteredAngles[2]) * 57.29578f; // Vertical
                        tiltY = (this.filteredAngles[1]) * 57.29578f;  // Horizontal
                    } else {
                        tiltX = (this.filteredAngles[1]) * 57.29578f; // Vertical
                        tiltY = (this.filteredAngles[2]) * 57.29578f;  // Horizontal
                    }
                }
                break;
            case Sensor.TYPE_ACCELEROMETER:
                // Use trails as fallback for no gyro
                if(this.trailsEnabled) {
                    // The first reading after a reset becomes the rest position, and tilt is the
                    // difference from it; a baseline x of 0.5 and a reading of -2.0, for example,
                    // give 2.5.
                    if(!accelCalibrated) {
                        startX = event.values[0];
                        startY = event.values[1];
                        accelCalibrated = true;
                    }

                    float[] input = event.values;
                    float[] output = filteredAccel;

                    // Each component goes through MathUtil.lowPass with lowPassAlpha and is stored
                    // back into filteredAccel; components beyond filteredAccel's length are
                    // skipped.
                    if ( output != null ) {
                        for ( int i=0; i<input.length; i++ ) {
                            if(i < input.length && i < output.length) {
                                output[i] = MathUtil.lowPass(input[i], output[i], lowPassAlpha, output[i]);
                            }
                        }
                        input = output;
                    }
                    filteredAccel = input;

                    // Without invert, portrait sends the x difference to tiltY and the y
                    // difference to tiltX, and landscape swaps them. Invert reverses that choice,
                    // and in landscape it also negates the y difference.
                    if(invert) {
                        if(landscape) {
                            tiltY = startX - event.values[0];
                            tiltX = -startY + event.values[1];
                        } else {
                            tiltX = startX - event.values[0];
                            tiltY = startY - event.values[1];
                        }
                    } else {
                        if(landscape) {
                            tiltX = startX - event.values[0];
                            tiltY = startY - event.values[1];
                        } else {
                            tiltY = startX - event.values[0];
                            tiltX = startY - event.values[1];
                        }
                    }
                } else {
                    // Outside trails mode, accelerometer values are only copied into accelValues;
                    // tilt comes from the gyroscope branch.
                    System.arraycopy(event.values, 0, accelValues, 0, 3);
                }
                break;
        }
    }

    /**
     * Called when a SharedPreference is modified. The renderer registers itself as
     * listener so that it can update its settings and reload the theme.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Image keys and bgColorPref mark the theme dirty. fgColorPref only recomputes spacing and
        // scale through updateScale. trailsPref2, invert and autoMove change values that
        // onDrawFrame and onSensorChanged read on each call, so they need no reload.
        if (key != null && key.equals("bgImagePref")) {
            this.themeDirty = true;
        } else if (key != null && key.equals("bgImagePref2")) {
            this.themeDirty = true;
        } else if (key != null && key.equals("useImagePref2")) {
            this.useImages = sharedPreferences.getBoolean(key, false);
            this.themeDirty = true;
        } else if (key != null && key.equals("useImagePref")) {
            this.useImages = sharedPreferences.getBoolean(key, false);
            this.themeDirty = true;
        } else if (key != null && key.equals("imageList")) {
            this.imageList = sharedPreferences.getString(key, "2");
            this.themeDirty = true;
        } else if (key != null && key.equals("trailsPref2")) {
            this.trailsEnabled = sharedPreferences.getBoolean(key, true);
        } else if (key != null && key.equals("fgColorPref")) {
            this.colorFg = sharedPreferences.getInt(key, colorFg);
            updateScale();
        } else if (key != null && key.equals("bgColorPref")) {
            this.colorBg = sharedPreferences.getInt(key, colorBg);
            updateScale();
            this.themeDirty = true;
        } else if (key != null && key.equals("invert")) {
            this.invert = sharedPreferences.getBoolean(key, false);
        } else if (key != null && key.equals("autoMove")) {
            this.autoMove = sharedPreferences.getBoolean(key, false);
        } else if (key == null) {
            // No key given: reload all settings
            this.trailsEnabled = sharedPreferences.getBoolean("trailsPref2", true);
            this.useImages = sharedPreferences.getBoolean("useImagePref", false);
            // useImagePref2 is read last, so its value replaces the one read from useImagePref.
            this.useImages = sharedPreferences.getBoolean("useImagePref2", false);
            imageList = sharedPreferences.getString("imageList", "2");

            this.colorFg = sharedPreferences.getInt("fgColorPref", colorFg);
            // updateScale runs after each color is read, so spacing and scaleFactor end up
            // matching both values.
            updateScale();
            this.colorBg = sharedPreferences.getInt("bgColorPref", colorBg);
            updateScale();

            this.themeDirty = true;

            this.invert = sharedPreferences.getBoolean("invert", false);
            this.autoMove = sharedPreferences.getBoolean("autoMove", true);
        }

        // The stored theme id is compared after every change. A new id marks the theme dirty, so
        // the GL thread releases the old textures and reloads it on its next frame.
        int newThemeId = MagicPrefs.readIntPref("themeId", context);
        if(newThemeId != this.themeId) {
            this.themeId = newThemeId;
            this.themeDirty = true;
        }
    }

    /**
     * Derives spacing and scaleFactor from the two color values. In trails mode, spacing equals
     * colorFg and scaleFactor is (278 - colorBg) / 2 using integer division, so 200 gives 39.
     * Otherwise, spacing is 350 - colorFg and scaleFactor is (350 - colorBg) * 1.2, giving 150 and
     * 180 when both colors are 200.
     */
    public void updateScale() {
        if(trailsEnabled) {
            this.spacing = 256.0f - (256.0f - colorFg);
            this.scaleFactor = (float)((278-colorBg)/2);
        } else {
            this.spacing = 350.0f - colorFg;
            this.scaleFactor = (350 - colorBg) * 1.2f;
        }
    }

    /**
     * Multiplies two 3x3 matrices stored in row-major order.
     */
    public final float[] multiplyMatrices(float[] m1, float[] m2) {
        // A new array is returned, so attitude can be both an input and the target without its
        // entries changing mid-product; entry r*3+c is row r of m1 times column c of m2.
        float[] result = new float[9];
        result[0] = m1[0] * m2[0] + m1[1] * m2[3] + m1[2] * m2[6];
        result[1] = m1[0] * m2[1] + m1[1] * m2[4] + m1[2] * m2[7];
        result[2] = m1[0] * m2[2] + m1[1] * m2[5] + m1[2] * m2[8];
        result[3] = m1[3] * m2[0] + m1[4] * m2[3] + m1[5] * m2[6];
        result[4] = m1[3] * m2[1] + m1[4] * m2[4] + m1[5] * m2[7];
        result[5] = m1[3] * m2[2] + m1[4] * m2[5] + m1[5] * m2[8];
        result[6] = m1[6] * m2[0] + m1[7] * m2[3] + m1[8] * m2[6];
        result[7] = m1[6] * m2[1] + m1[7] * m2[4] + m1[8] * m2[7];
        result[8] = m1[6] * m2[2] + m1[7] * m2[5] + m1[8] * m2[8];

        return result;
    }
}
