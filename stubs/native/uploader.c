/* Stand-in for libuploader.so (com.cf.xlogstore.Uploader's native upload of log files to the log service):
 * plain, it uploads nothing and answers false. */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_cf_xlogstore_Uploader_upload(JNIEnv *env, jobject self, jobject request,
                                                                 jobjectArray files) {
    return JNI_FALSE;
}
