/*
 * Stand-in for the native "heart" library, which is not in the tree: the three methods that
 * com.synovo.modules.MirrorFragment binds. Execute answers "R,G,B,S" for the RGB frame at the
 * given address: the mean of each channel, taken by OpenCV itself (Core.mean through JNI), and a
 * signal, the green mean magnified by (1 + factor). The whole frame stands for the face; face
 * detection, skin and PCA pre-processing are not done. Built by build/native.sh.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char assetPath[4096];

JNIEXPORT void JNICALL Java_com_synovo_modules_MirrorFragment_JNILoadPath(JNIEnv *env, jclass type, jstring path) {
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    snprintf(assetPath, sizeof assetPath, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, path, chars);
}

/* Nothing to load: the stand-in needs no model files from the asset path. */
JNIEXPORT void JNICALL Java_com_synovo_modules_MirrorFragment_Init(JNIEnv *env, jobject self) {
}

/* One number, always with a decimal point whatever the C locale. */
static void number(char *out, size_t size, double value) {
    snprintf(out, size, "%.4f", value);
    for (char *c = out; *c; c++) {
        if (*c == ',') *c = '.';
    }
}

JNIEXPORT jstring JNICALL Java_com_synovo_modules_MirrorFragment_Execute(JNIEnv *env, jobject self, jlong frame,
        jfloat magnification, jboolean detectFace, jboolean skinPreProcessing, jboolean enablePCA) {
    jclass core = (*env)->FindClass(env, "org/opencv/core/Core");
    if (core == NULL) return NULL;
    jmethodID mean = (*env)->GetStaticMethodID(env, core, "mean_1", "(J)[D");
    if (mean == NULL) return NULL;
    jdoubleArray means = (jdoubleArray) (*env)->CallStaticObjectMethod(env, core, mean, frame);
    if ((*env)->ExceptionCheck(env) || means == NULL) return NULL;
    jdouble rgb[3];
    (*env)->GetDoubleArrayRegion(env, means, 0, 3, rgb);
    double values[4] = {rgb[0], rgb[1], rgb[2], rgb[1] * (1.0 + magnification)};
    char response[256] = "", one[64];
    for (int i = 0; i < 4; i++) {
        number(one, sizeof one, values[i]);
        if (i > 0) strcat(response, ",");
        strcat(response, one);
    }
    return (*env)->NewStringUTF(env, response);
}
