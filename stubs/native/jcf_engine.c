/*
 * Stand-in for the native call engine of the video-call SDK (libJCF). It is not the engine: it
 * sends and draws no media and talks to no server. It exports only the JNI functions that the
 * SDK's call path reaches, keeps the state of one call, and reports every change back through the
 * observers and callbacks that the SDK registers, on the SDK's own dispatcher (the SDK's
 * JcfDispatcher thread waits in waitForDispatcherTask, then the main thread runs
 * pumpAllDispatcherTasks, which is where the observers are called).
 *
 * What it does:
 *  - setFullServerUrl: a new call, microphone and video on; the server configuration counts as
 *    prepared (onServerConfigurationPrepared).
 *  - startCall: Connecting, then Connected about 1.5 s later.
 *  - endCall: Disconnecting, then Disconnected about 0.3 s later.
 *  - muteAudioOut / muteVideoOut: the mute state changes at once.
 *  - sendDTMF: the digits become the "sent DTMF" value.
 *  - activateVideoLicense: always refused, like a licence server that says no: the licence stays
 *    not activated (the observers are told, and read back false).
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

/* handles handed to Java; 0 means "no object" */
#define H_SYSTEM_SERVICE 1000
#define H_CALL 100001
#define H_CERT_HANDLER 2

/* JGCallState / JGMuteState codes (declaration order of the Java enums) */
enum { ST_NOT_INITIALIZED = 0, ST_INITIALIZING, ST_DISCONNECTED, ST_ALLOCATING, ST_ALLOCATED,
       ST_CONNECTING, ST_CONNECTED, ST_DISCONNECTING };
enum { MUTE_UNMUTED = 0, MUTE_MUTING, MUTE_MUTED, MUTE_UNMUTING };

/* what a dispatcher task tells the observers */
enum { T_CALL_STATE = 1, T_AUDIO_OUT_MUTE, T_VIDEO_OUT_MUTE, T_DTMF, T_LICENSE, T_SERVER_CONFIG,
       T_SELF_VIDEO, T_FULL_SERVER_URL, T_CLIENT };

#define MAX_TASKS 256
#define MAX_LISTENERS 16

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t task_ready = PTHREAD_COND_INITIALIZER;
static int tasks[MAX_TASKS];
static int task_count = 0;

static struct {
    int state;
    int audio_out_muted;
    int video_out_muted;
    int self_video_active;
    int front_camera;
    int video_license_activated;
    int server_config_prepared;
    char sent_dtmf[64];
    char *full_server_url;
    char *client_type;
    char *client_id;
    char *caller_name;
    int generation; /* bumped by each startCall/endCall, so a stale timer does nothing */
} call = { ST_NOT_INITIALIZED, 0, 0, 0, 1, 0, 0, "", NULL, NULL, NULL, NULL, 0 };

static JavaVM *vm;
static jobject observers[MAX_LISTENERS];   /* JGCallObserverDelegate global refs */
static int observer_count = 0;
static jobject autocall[MAX_LISTENERS];    /* JGAutoCallCallbackDelegate global refs */
static int autocall_count = 0;
static jobject cert_callbacks[MAX_LISTENERS];
static int cert_callback_count = 0;
static jobject call_object, system_service_object, cert_handler_object;
static jclass observer_delegate_class, autocall_delegate_class;

static void post_locked(int task) {
    if (task_count < MAX_TASKS) tasks[task_count++] = task;
    pthread_cond_broadcast(&task_ready);
}

static void post(int task) {
    pthread_mutex_lock(&lock);
    post_locked(task);
    pthread_mutex_unlock(&lock);
}

static char *dup_string(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

static jstring new_string(JNIEnv *env, const char *s) {
    return s == NULL ? NULL : (*env)->NewStringUTF(env, s);
}

static jclass find_class(JNIEnv *env, jclass *cache, const char *name) {
    if (*cache == NULL) {
        jclass c = (*env)->FindClass(env, name);
        if (c == NULL) return NULL;
        *cache = (*env)->NewGlobalRef(env, c);
    }
    return *cache;
}

/* ---- timers: a later state change, as the server would answer ---- */

struct later { int generation; int from; int to; long millis; };

static void *run_later(void *arg) {
    struct later *l = arg;
    struct timespec ts = { l->millis / 1000, (l->millis % 1000) * 1000000L };
    nanosleep(&ts, NULL);
    pthread_mutex_lock(&lock);
    if (call.generation == l->generation && call.state == l->from) {
        call.state = l->to;
        post_locked(T_CALL_STATE);
    }
    pthread_mutex_unlock(&lock);
    free(l);
    return NULL;
}

static void change_later(int generation, int from, int to, long millis) {
    struct later *l = malloc(sizeof *l);
    pthread_t t;
    l->generation = generation; l->from = from; l->to = to; l->millis = millis;
    if (pthread_create(&t, NULL, run_later, l) == 0) pthread_detach(t); else free(l);
}

/* ---- the dispatcher ---- */

/* a copy of a listener list: a listener may add or remove listeners while it is being called */
static int snapshot(JNIEnv *env, jobject *list, int *count, jobject *copy) {
    pthread_mutex_lock(&lock);
    int n = *count;
    for (int i = 0; i < n; i++) copy[i] = (*env)->NewLocalRef(env, list[i]);
    pthread_mutex_unlock(&lock);
    return n;
}

static void call_listeners(JNIEnv *env, jobject *list, int *count, jclass cls, const char *method) {
    jobject copy[MAX_LISTENERS];
    int n = snapshot(env, list, count, copy);
    jmethodID m = cls != NULL ? (*env)->GetMethodID(env, cls, method, "()V") : NULL;
    for (int i = 0; i < n; i++) {
        if (m != NULL && !(*env)->ExceptionCheck(env)) {
            (*env)->CallVoidMethod(env, copy[i], m);  /* an exception is thrown on to the pumping Java code */
        }
        (*env)->DeleteLocalRef(env, copy[i]);
    }
}

static void call_observers(JNIEnv *env, const char *method) {
    jclass c = find_class(env, &observer_delegate_class, "com/cisco/jabber/jcf/impl/JGCallObserverDelegate");
    call_listeners(env, observers, &observer_count, c, method);
}

static void run_task(JNIEnv *env, int task) {
    switch (task) {
    case T_CALL_STATE: call_observers(env, "OnCallStateChanged"); break;
    case T_AUDIO_OUT_MUTE:
        call_observers(env, "OnAudioOutMutedChanged");
        if (!(*env)->ExceptionCheck(env)) call_observers(env, "OnAudioOutMuteStateChanged");
        break;
    case T_VIDEO_OUT_MUTE:
        call_observers(env, "OnVideoOutMutedChanged");
        if (!(*env)->ExceptionCheck(env)) call_observers(env, "OnVideoOutMuteStateChanged");
        break;
    case T_DTMF: call_observers(env, "OnSentDTMFChanged"); break;
    case T_LICENSE: call_observers(env, "OnVideoLicenseActivatedChanged"); break;
    case T_SELF_VIDEO: call_observers(env, "OnSelfVideoActiveChanged"); break;
    case T_FULL_SERVER_URL: call_observers(env, "OnFullServerUrlChanged"); break;
    case T_SERVER_CONFIG:
        call_listeners(env, autocall, &autocall_count,
                find_class(env, &autocall_delegate_class, "com/cisco/jabber/jcf/impl/JGAutoCallCallbackDelegate"),
                "onServerConfigurationPrepared");
        break;
    default: break;
    }
}

static int take_task(void) {
    int task = 0;
    pthread_mutex_lock(&lock);
    if (task_count > 0) {
        task = tasks[0];
        memmove(tasks, tasks + 1, (size_t)(--task_count) * sizeof tasks[0]);
    }
    pthread_mutex_unlock(&lock);
    return task;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
    (void) reserved;
    vm = jvm;
    return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL Java_com_cisco_jabber_jcf_JcfJniHelper_initialise(JNIEnv *env, jclass cls) {
    (void) cls;
    find_class(env, &observer_delegate_class, "com/cisco/jabber/jcf/impl/JGCallObserverDelegate");
    find_class(env, &autocall_delegate_class, "com/cisco/jabber/jcf/impl/JGAutoCallCallbackDelegate");
}

JNIEXPORT void JNICALL Java_com_cisco_jabber_jcf_ServiceFactory_waitForDispatcherTask__(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    pthread_mutex_lock(&lock);
    while (task_count == 0) pthread_cond_wait(&task_ready, &lock);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_cisco_jabber_jcf_ServiceFactory_waitForDispatcherTask__J(JNIEnv *env, jobject self, jlong timeout) {
    (void) env; (void) self;
    struct timespec until;
    clock_gettime(CLOCK_REALTIME, &until);
    until.tv_sec += timeout / 1000;
    until.tv_nsec += (timeout % 1000) * 1000000L;
    if (until.tv_nsec >= 1000000000L) { until.tv_sec++; until.tv_nsec -= 1000000000L; }
    pthread_mutex_lock(&lock);
    while (task_count == 0) {
        if (pthread_cond_timedwait(&task_ready, &lock, &until) != 0) break;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_cisco_jabber_jcf_ServiceFactory_pumpNextDispatcherTask(JNIEnv *env, jobject self) {
    (void) self;
    int task = take_task();
    if (task) run_task(env, task);
}

JNIEXPORT void JNICALL Java_com_cisco_jabber_jcf_ServiceFactory_pumpAllDispatcherTasks(JNIEnv *env, jobject self) {
    (void) self;
    int task;
    while (!(*env)->ExceptionCheck(env) && (task = take_task()) != 0) run_task(env, task);
}

JNIEXPORT void JNICALL Java_com_cisco_jabber_jcf_ServiceFactory_resetDispatcherThread(JNIEnv *env, jobject self) {
    (void) env; (void) self;
}

/* ---- objects ---- */

static jobject make_object(JNIEnv *env, jobject *cache, const char *cls, jlong handle) {
    if (*cache == NULL) {
        jclass c = (*env)->FindClass(env, cls);
        if (c == NULL) return NULL;
        jmethodID ctor = (*env)->GetMethodID(env, c, "<init>", "(J)V");
        jobject o = (*env)->NewObject(env, c, ctor, handle);
        if (o == NULL) return NULL;
        *cache = (*env)->NewGlobalRef(env, o);
    }
    return (*env)->NewLocalRef(env, *cache);
}

JNIEXPORT jobject JNICALL Java_com_cisco_jabber_jcf_ServiceFactory_getService(JNIEnv *env, jobject self, jlong id) {
    (void) self;
    if (id == H_CALL) return make_object(env, &call_object, "com/cisco/jabber/jcf/impl/JGCallImpl", H_CALL);
    if (id == H_SYSTEM_SERVICE)
        return make_object(env, &system_service_object, "com/cisco/jabber/jcf/impl/SystemServiceImpl", H_SYSTEM_SERVICE);
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_cisco_jabber_jcf_ObjectFoundry_forge(JNIEnv *env, jobject self, jlong handle) {
    (void) self;
    switch (handle) {
    case H_CALL: return make_object(env, &call_object, "com/cisco/jabber/jcf/impl/JGCallImpl", H_CALL);
    case H_SYSTEM_SERVICE:
        return make_object(env, &system_service_object, "com/cisco/jabber/jcf/impl/SystemServiceImpl", H_SYSTEM_SERVICE);
    case H_CERT_HANDLER:
        return make_object(env, &cert_handler_object, "com/cisco/jabber/jcf/impl/InvalidCertificateHandlerImpl", H_CERT_HANDLER);
    default: return NULL; /* statistics and the rest: none in this stand-in */
    }
}

JNIEXPORT void JNICALL Java_com_cisco_jabber_jcf_impl_ServicesFrameworkModuleJNI_UnifiedBusinessObject_1destructor(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jlong p) {
    (void) env; (void) cls; (void) ptr; (void) obj; (void) p; /* the objects live as long as the engine */
}

JNIEXPORT jstring JNICALL Java_com_cisco_jabber_jcf_impl_ServicesFrameworkModuleJNI_UnifiedBusinessObject_1getGuid(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) cls; (void) obj;
    char guid[32];
    snprintf(guid, sizeof guid, "jcf-%lld", (long long) ptr);
    return new_string(env, guid);
}

JNIEXPORT jstring JNICALL Java_com_cisco_jabber_jcf_impl_ServicesFrameworkModuleJNI_UnifiedBusinessObject_1toString(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    return Java_com_cisco_jabber_jcf_impl_ServicesFrameworkModuleJNI_UnifiedBusinessObject_1getGuid(env, cls, ptr, obj);
}

JNIEXPORT jboolean JNICALL Java_com_cisco_jabber_jcf_impl_ServicesFrameworkModuleJNI_UnifiedService_1getBulkUpdateInProgress(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    return JNI_FALSE;
}

/* ---- the call's observers and callbacks ---- */

static void add_ref(JNIEnv *env, jobject *list, int *count, jobject o) {
    pthread_mutex_lock(&lock);
    if (*count < MAX_LISTENERS) list[(*count)++] = (*env)->NewGlobalRef(env, o);
    pthread_mutex_unlock(&lock);
}

/* removes the delegate (or plain object) whose wrapped object is target */
static void remove_ref(JNIEnv *env, jobject *list, int *count, jobject target, const char *getter, const char *sig) {
    pthread_mutex_lock(&lock);
    for (int i = 0; i < *count; i++) {
        jobject inner = list[i];
        if (getter != NULL) {
            jclass c = (*env)->GetObjectClass(env, list[i]);
            inner = (*env)->CallObjectMethod(env, list[i], (*env)->GetMethodID(env, c, getter, sig));
        }
        if ((*env)->IsSameObject(env, inner, target)) {
            (*env)->DeleteGlobalRef(env, list[i]);
            memmove(list + i, list + i + 1, (size_t)(*count - i - 1) * sizeof list[0]);
            (*count)--;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_cisco_jabber_jcf_impl_JGCallJNI_register(JNIEnv *env, jobject self, jlong ptr, jobject observer) {
    (void) self; (void) ptr;
    jclass c = find_class(env, &observer_delegate_class, "com/cisco/jabber/jcf/impl/JGCallObserverDelegate");
    jmethodID ctor = (*env)->GetMethodID(env, c, "<init>", "(Lcom/cisco/jabber/jcf/UnifiedBusinessObjectObserver;)V");
    jobject delegate = (*env)->NewObject(env, c, ctor, observer);
    if (delegate != NULL) add_ref(env, observers, &observer_count, delegate);
}

JNIEXPORT void JNICALL Java_com_cisco_jabber_jcf_impl_JGCallJNI_remove(JNIEnv *env, jobject self, jlong ptr, jobject observer) {
    (void) self; (void) ptr;
    remove_ref(env, observers, &observer_count, observer, "getObserver", "()Lcom/cisco/jabber/jcf/UnifiedBusinessObjectObserver;");
}

#define JGCALL(ret, name) JNIEXPORT ret JNICALL Java_com_cisco_jabber_jcf_impl_JabberCServiceModuleJNI_JGCall_1##name

JGCALL(void, registerAutoCallCallback)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jobject cb) {
    (void) cls; (void) ptr; (void) obj;
    jclass c = find_class(env, &autocall_delegate_class, "com/cisco/jabber/jcf/impl/JGAutoCallCallbackDelegate");
    jmethodID ctor = (*env)->GetMethodID(env, c, "<init>", "(Lcom/cisco/jabber/jcf/UnifiedCallback;)V");
    jobject delegate = (*env)->NewObject(env, c, ctor, cb);
    if (delegate != NULL) add_ref(env, autocall, &autocall_count, delegate);
}

JGCALL(void, unregisterAutoCallCallback)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jobject cb) {
    (void) cls; (void) ptr; (void) obj;
    remove_ref(env, autocall, &autocall_count, cb, "getCallBack", "()Lcom/cisco/jabber/jcf/UnifiedCallback;");
}

JGCALL(void, cancelAutoCallAfterSecs)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj; /* no auto call is ever prepared */
}

JGCALL(jlong, getCallState)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    pthread_mutex_lock(&lock);
    jlong s = call.state;
    pthread_mutex_unlock(&lock);
    return s;
}

JGCALL(void, startCall)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    pthread_mutex_lock(&lock);
    if (call.state != ST_CONNECTING && call.state != ST_CONNECTED) {
        call.state = ST_CONNECTING;
        call.generation++;
        post_locked(T_CALL_STATE);
        change_later(call.generation, ST_CONNECTING, ST_CONNECTED, 1500);
    }
    pthread_mutex_unlock(&lock);
}

JGCALL(void, endCall)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    pthread_mutex_lock(&lock);
    if (call.state == ST_CONNECTING || call.state == ST_CONNECTED) {
        call.state = ST_DISCONNECTING;
        call.generation++;
        post_locked(T_CALL_STATE);
        change_later(call.generation, ST_DISCONNECTING, ST_DISCONNECTED, 300);
    }
    pthread_mutex_unlock(&lock);
}

static void set_flag(int *flag, jboolean value, int task) {
    pthread_mutex_lock(&lock);
    if (*flag != (value ? 1 : 0)) {
        *flag = value ? 1 : 0;
        post_locked(task);
    }
    pthread_mutex_unlock(&lock);
}

static jboolean get_flag(int *flag) {
    pthread_mutex_lock(&lock);
    jboolean v = *flag ? JNI_TRUE : JNI_FALSE;
    pthread_mutex_unlock(&lock);
    return v;
}

JGCALL(void, muteAudioOut)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jboolean mute) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    set_flag(&call.audio_out_muted, mute, T_AUDIO_OUT_MUTE);
}

JGCALL(void, muteVideoOut)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jboolean mute) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    set_flag(&call.video_out_muted, mute, T_VIDEO_OUT_MUTE);
}

JGCALL(jboolean, getAudioOutMuted)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    return get_flag(&call.audio_out_muted);
}

JGCALL(jboolean, getVideoOutMuted)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    return get_flag(&call.video_out_muted);
}

JGCALL(jlong, getAudioOutMuteState)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    return get_flag(&call.audio_out_muted) ? MUTE_MUTED : MUTE_UNMUTED;
}

JGCALL(jlong, getVideoOutMuteState)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    return get_flag(&call.video_out_muted) ? MUTE_MUTED : MUTE_UNMUTED;
}

JGCALL(void, sendDTMF)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jstring digits) {
    (void) cls; (void) ptr; (void) obj;
    char *d = dup_string(env, digits);
    if (d == NULL) return;
    pthread_mutex_lock(&lock);
    strncpy(call.sent_dtmf, d, sizeof call.sent_dtmf - 1);
    call.sent_dtmf[sizeof call.sent_dtmf - 1] = 0;
    post_locked(T_DTMF);
    pthread_mutex_unlock(&lock);
    free(d);
}

JGCALL(jstring, getSentDTMF)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) cls; (void) ptr; (void) obj;
    char d[64];
    pthread_mutex_lock(&lock);
    memcpy(d, call.sent_dtmf, sizeof d);
    pthread_mutex_unlock(&lock);
    return new_string(env, d);
}

JGCALL(void, activateVideoLicense)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    /* refused: the licence stays not activated; the observers read back false */
    post(T_LICENSE);
}

JGCALL(jboolean, getVideoLicenseActivated)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    return get_flag(&call.video_license_activated);
}

static void store_string(JNIEnv *env, char **field, jstring value, int task) {
    char *v = dup_string(env, value);
    pthread_mutex_lock(&lock);
    free(*field);
    *field = v;
    if (task) post_locked(task);
    pthread_mutex_unlock(&lock);
}

JGCALL(void, setFullServerUrl)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jstring url) {
    (void) cls; (void) ptr; (void) obj;
    store_string(env, &call.full_server_url, url, T_FULL_SERVER_URL);
    set_flag(&call.audio_out_muted, JNI_FALSE, T_AUDIO_OUT_MUTE);
    set_flag(&call.video_out_muted, JNI_FALSE, T_VIDEO_OUT_MUTE);
    /* the link's configuration is known at once: nothing is fetched */
    pthread_mutex_lock(&lock);
    call.server_config_prepared = 1;
    if (call.state == ST_NOT_INITIALIZED) call.state = ST_DISCONNECTED;
    post_locked(T_SERVER_CONFIG);
    pthread_mutex_unlock(&lock);
}

JGCALL(jstring, getFullServerUrl)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) cls; (void) ptr; (void) obj;
    return new_string(env, call.full_server_url);
}

JGCALL(void, setClientType)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jstring v) {
    (void) cls; (void) ptr; (void) obj;
    store_string(env, &call.client_type, v, 0);
}

JGCALL(void, setClientId)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jstring v) {
    (void) cls; (void) ptr; (void) obj;
    store_string(env, &call.client_id, v, 0);
}

JGCALL(void, setCustomizedCallerName)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jstring v) {
    (void) cls; (void) ptr; (void) obj;
    store_string(env, &call.caller_name, v, 0);
}

JGCALL(jstring, getRemoteDisplayName)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    return NULL;
}

JGCALL(jstring, getServerVersion)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    return NULL;
}

/* no media: the render sinks are only taken note of */
JGCALL(void, setSelfRenderSink)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jobject sink, jlong layout) {
    (void) env; (void) cls; (void) ptr; (void) obj; (void) sink; (void) layout;
}

JGCALL(void, setRemoteRenderSink)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jobject sink, jlong layout) {
    (void) env; (void) cls; (void) ptr; (void) obj; (void) sink; (void) layout;
}

JGCALL(void, setRemotePresoRenderSink)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jobject sink, jlong layout) {
    (void) env; (void) cls; (void) ptr; (void) obj; (void) sink; (void) layout;
}

JGCALL(void, startSelfView)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    set_flag(&call.self_video_active, JNI_TRUE, T_SELF_VIDEO);
}

JGCALL(void, stopSelfView)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    set_flag(&call.self_video_active, JNI_FALSE, T_SELF_VIDEO);
}

JGCALL(jboolean, getSelfVideoActive)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    return get_flag(&call.self_video_active);
}

JGCALL(jboolean, getIsFrontCamera)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    return get_flag(&call.front_camera);
}

JGCALL(jboolean, getCanSwitchCamera)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    return JNI_FALSE;
}

JGCALL(void, switchCamera)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj; /* one camera only */
}

/* the far end sends no video, no screen share, and gives no video control */
JGCALL(jboolean, getVideoInUnmuted)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    return JNI_FALSE;
}

JGCALL(jboolean, getRemotePresoVideoActive)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    return JNI_FALSE;
}

JGCALL(jboolean, getVideoControlEnabled)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    return JNI_TRUE;
}

JGCALL(void, setOrientation)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jlong orientation) {
    (void) env; (void) cls; (void) ptr; (void) obj; (void) orientation;
}

JGCALL(void, updateNetworkStatus)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jlong status) {
    (void) env; (void) cls; (void) ptr; (void) obj; (void) status;
}

/* no statistics objects: forge(0) gives null, which the SDK checks */
JGCALL(jlong, getAudioStatistics)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    return 0;
}

JGCALL(jlong, getVideoStatistics)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    return 0;
}

JGCALL(jlong, getShareStatistics)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    return 0;
}

JGCALL(void, destructor)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jlong p) {
    (void) env; (void) cls; (void) ptr; (void) obj; (void) p;
}

/* ---- the system service: only its invalid-certificate handler is reached ---- */

#define SYS(ret, name) JNIEXPORT ret JNICALL Java_com_cisco_jabber_jcf_impl_SystemServiceModuleJNI_##name

SYS(jlong, SystemService_1getInvalidCertificateHandler)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
    return H_CERT_HANDLER;
}

SYS(void, InvalidCertificateHandler_1RegisterInvalidCertificateCallback)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jobject cb) {
    (void) cls; (void) ptr; (void) obj;
    /* the stand-in's server presents no certificate, so the callback is never called */
    add_ref(env, cert_callbacks, &cert_callback_count, cb);
}

SYS(void, InvalidCertificateHandler_1UnRegisterInvalidCertificateCallback)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jobject cb) {
    (void) cls; (void) ptr; (void) obj;
    remove_ref(env, cert_callbacks, &cert_callback_count, cb, NULL, NULL);
}

SYS(void, InvalidCertificateHandler_1ClearInvalidCertificateCache)(JNIEnv *env, jclass cls, jlong ptr, jobject obj) {
    (void) env; (void) cls; (void) ptr; (void) obj;
}

/* ---- logging and rendering helpers: nothing to log to, nothing to draw ---- */

JNIEXPORT void JNICALL Java_com_cisco_jabber_guest_api_CSFLogHelper_setCsfLoggingLevel(JNIEnv *env, jclass cls, jint level, jstring file) {
    (void) env; (void) cls; (void) level; (void) file;
}

JNIEXPORT void JNICALL Java_com_cisco_jabber_guest_api_CSFLogHelper_setGlobalLogLevel(JNIEnv *env, jclass cls, jint level) {
    (void) env; (void) cls; (void) level;
}

JNIEXPORT void JNICALL Java_com_cisco_jabber_guest_api_CSFLogHelper_setCpveLoggingLevel(JNIEnv *env, jclass cls, jint level) {
    (void) env; (void) cls; (void) level;
}

JNIEXPORT void JNICALL Java_com_cisco_jabber_guest_api_RenderSink_setenv(JNIEnv *env, jclass cls, jstring dir) {
    (void) env; (void) cls; (void) dir;
}
