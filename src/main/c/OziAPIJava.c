/*
 * OziAPIJava.c - the JNI glue between com.velrelia.OziAPI and VelreLia's API library OziAPI
 * (declared in oziapi.h).
 *
 * Each native method reads what the host needs from its Java arguments, calls the host and makes
 * Java objects of the answer; a host error is thrown as OziException with the host's text.
 * Strings cross in the code page that the host's getWinACP reports, dates as VelreLia day
 * numbers (OziAPI.EpocOffset). The host calls callbacks back on its own threads, which are
 * attached to the JVM as daemons.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include "com_velrelia_OziAPI.h"
#include "oziapi.h"

#define MS_PER_DAY 86400000.0

static JavaVM *jvm;
/* The charset of the host code page, and OziAPI.EpocOffset. */
static jobject charset;
static jlong epoc_offset;

/* Classes looked up at load, so that the host's threads find them too. */
static jclass string_class, exception_class, latlon_class, gridref_class, utm_class,
    usergridref_class, grid_class, xy_class, elevation_class, navigation_class, point_class,
    map_click_type_class, object_click_type_class, map_click_callback_class,
    object_click_callback_class, moving_map_callback_class, odometer_callback_class;

/* The callbacks switched on, as global references; the host's threads read them under lock. */
static pthread_mutex_t callbacks_lock = PTHREAD_MUTEX_INITIALIZER;
static jobject single_click_callback, double_click_callback, object_click_callback,
    moving_map_callback, odometer_callbacks[3];
/* Detaches a host thread from the JVM when the thread ends. */
static pthread_key_t attached_key;

/* ---- Strings and errors ---- */

static void throw_new(JNIEnv *env, const char *class_name, const char *message)
{
    jclass c = (*env)->FindClass(env, class_name);
    if (c != NULL)
        (*env)->ThrowNew(env, c, message);
}

/* Makes a Java string of a host string. */
static jstring java_string(JNIEnv *env, const char *s)
{
    jsize n = (jsize)strlen(s);
    jbyteArray bytes = (*env)->NewByteArray(env, n);
    jmethodID init;
    jstring out;

    if (bytes == NULL)
        return NULL;
    (*env)->SetByteArrayRegion(env, bytes, 0, n, (const jbyte *)s);
    init = (*env)->GetMethodID(env, string_class, "<init>", "([BLjava/nio/charset/Charset;)V");
    out = (*env)->NewObject(env, string_class, init, bytes, charset);
    (*env)->DeleteLocalRef(env, bytes);
    return out;
}

/* Makes a host string (to be freed) of a Java string; NULL with an exception pending. */
static char *host_string(JNIEnv *env, jstring s)
{
    jbyteArray bytes;
    jmethodID get_bytes;
    jsize n;
    char *out;

    if (s == NULL) {
        throw_new(env, "java/lang/NullPointerException", "string argument is null");
        return NULL;
    }
    get_bytes = (*env)->GetMethodID(env, string_class, "getBytes",
                                    "(Ljava/nio/charset/Charset;)[B");
    if ((bytes = (*env)->CallObjectMethod(env, s, get_bytes, charset)) == NULL)
        return NULL;
    n = (*env)->GetArrayLength(env, bytes);
    if ((out = malloc(n + 1)) == NULL) {
        throw_new(env, "java/lang/OutOfMemoryError", "host string");
        return NULL;
    }
    (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *)out);
    out[n] = '\0';
    (*env)->DeleteLocalRef(env, bytes);
    return out;
}

/* Throws the host's error as OziException when rc is not 0; answers whether it did. */
static int failed(JNIEnv *env, int rc)
{
    jmethodID init;
    jstring message;
    jobject e;

    if (rc == 0 || (*env)->ExceptionCheck(env))
        return rc != 0;
    init = (*env)->GetMethodID(env, exception_class, "<init>", "(Ljava/lang/String;)V");
    if ((message = java_string(env, ozi_error())) != NULL
        && (e = (*env)->NewObject(env, exception_class, init, message)) != NULL)
        (*env)->Throw(env, e);
    return 1;
}

/* Calls the host with a string argument made of s. */
static int with_string(JNIEnv *env, jstring s, int (*fn)(const char *))
{
    char *h = host_string(env, s);
    int rc;
    if (h == NULL)
        return -1;
    rc = fn(h);
    free(h);
    return failed(env, rc);
}

/* ---- Fields ---- */

static jfieldID field(JNIEnv *env, jobject o, const char *name, const char *signature)
{
    jclass c = (*env)->GetObjectClass(env, o);
    jfieldID f = (*env)->GetFieldID(env, c, name, signature);
    (*env)->DeleteLocalRef(env, c);
    return f;
}

static jobject object_field(JNIEnv *env, jobject o, const char *name, const char *signature)
{
    return (*env)->GetObjectField(env, o, field(env, o, name, signature));
}

static jdouble double_field(JNIEnv *env, jobject o, const char *name)
{
    return (*env)->GetDoubleField(env, o, field(env, o, name, "D"));
}

static jint int_field(JNIEnv *env, jobject o, const char *name)
{
    return (*env)->GetIntField(env, o, field(env, o, name, "I"));
}

/* Host strings made of String fields, freed together. */
typedef struct {
    char *s[8];
    int n;
} strings;

/* The String field name of o as a host string kept in pool ("" for null); NULL on failure. */
static const char *string_field(JNIEnv *env, jobject o, const char *name, strings *pool)
{
    jstring s = object_field(env, o, name, "Ljava/lang/String;");
    char *h;
    if (s == NULL)
        return "";
    h = host_string(env, s);
    (*env)->DeleteLocalRef(env, s);
    if (h != NULL)
        pool->s[pool->n++] = h;
    return h;
}

/* Copies the String field name of o into a buffer of OZI_NAME bytes. */
static int copy_field(JNIEnv *env, jobject o, const char *name, char *out)
{
    strings pool = { { NULL }, 0 };
    const char *s = string_field(env, o, name, &pool);
    if (s != NULL)
        strncpy(out, s, OZI_NAME - 1);
    free(pool.s[0]);
    return s == NULL ? -1 : 0;
}

static void free_strings(strings *pool)
{
    while (pool->n > 0)
        free(pool->s[--pool->n]);
}

/* The VelreLia day number of the Calendar field name of o. */
static double date_field(JNIEnv *env, jobject o, const char *name)
{
    jobject cal = object_field(env, o, name, "Ljava/util/Calendar;");
    jclass c = (*env)->GetObjectClass(env, cal);
    jlong ms = (*env)->CallLongMethod(env, cal, (*env)->GetMethodID(env, c, "getTimeInMillis",
                                                                     "()J"));
    (*env)->DeleteLocalRef(env, c);
    (*env)->DeleteLocalRef(env, cal);
    return (ms - epoc_offset) / MS_PER_DAY;
}

/* ---- Positions ---- */

static void read_user_grid(JNIEnv *env, jobject def, ozi_user_grid *u)
{
    u->lat0 = double_field(env, def, "lat0");
    u->lon0 = double_field(env, def, "lon0");
    u->lat1 = double_field(env, def, "lat1");
    u->lat2 = double_field(env, def, "lat2");
    u->k0 = double_field(env, def, "k0");
    u->x0 = double_field(env, def, "x0");
    u->y0 = double_field(env, def, "y0");
}

static jint grid_code(JNIEnv *env, jobject grid)
{
    return (*env)->CallIntMethod(env, grid,
                                 (*env)->GetMethodID(env, grid_class, "getInteger", "()I"));
}

/* Reads any Position (LatLon, GridRef, UTMGridRef, BNGGridRef, UserGridRef) for the host. */
static int read_position(JNIEnv *env, jobject pos, ozi_position *p)
{
    jobject grid, def;

    memset(p, 0, sizeof *p);
    if (pos == NULL) {
        throw_new(env, "java/lang/NullPointerException", "position is null");
        return -1;
    }
    if (copy_field(env, pos, "datum", p->datum))
        return -1;
    if ((*env)->IsInstanceOf(env, pos, latlon_class)) {
        p->grid = OZI_LATLON;
        p->lat = double_field(env, pos, "lat");
        p->lon = double_field(env, pos, "lon");
        return 0;
    }
    if (!(*env)->IsInstanceOf(env, pos, gridref_class)) {
        throw_new(env, "java/lang/IllegalArgumentException", "unknown kind of position");
        return -1;
    }
    grid = object_field(env, pos, "grid", "Lcom/velrelia/Grid;");
    p->grid = grid_code(env, grid);
    (*env)->DeleteLocalRef(env, grid);
    if (copy_field(env, pos, "zone", p->zone))
        return -1;
    p->easting = double_field(env, pos, "easting");
    p->northing = double_field(env, pos, "northing");
    if ((*env)->IsInstanceOf(env, pos, utm_class) && copy_field(env, pos, "hemisphere",
                                                                p->hemisphere))
        return -1;
    if ((*env)->IsInstanceOf(env, pos, usergridref_class)) {
        def = object_field(env, pos, "userGridDef", "Lcom/velrelia/UserGridDef;");
        read_user_grid(env, def, &p->user);
        (*env)->DeleteLocalRef(env, def);
    }
    return 0;
}

/* Reads the position field of an object handed in: a waypoint, track point, map feature... */
static int object_position(JNIEnv *env, jobject o, const char *what, ozi_position *p)
{
    jobject position;
    if (o == NULL) {
        throw_new(env, "java/lang/NullPointerException", what);
        return -1;
    }
    position = object_field(env, o, "position", "Lcom/velrelia/Position;");
    return read_position(env, position, p);
}

static jobject new_latlon(JNIEnv *env, const ozi_position *p)
{
    jmethodID init = (*env)->GetMethodID(env, latlon_class, "<init>",
                                         "(Ljava/lang/String;DD)V");
    jstring datum = java_string(env, p->datum);
    return datum == NULL ? NULL : (*env)->NewObject(env, latlon_class, init, datum, p->lat,
                                                    p->lon);
}

/* Makes a grid reference through GridRef.newGridRef. */
static jobject new_gridref(JNIEnv *env, const ozi_position *p, jobject grid, jobject user)
{
    jmethodID make = (*env)->GetStaticMethodID(env, gridref_class, "newGridRef",
        "(Lcom/velrelia/Grid;Ljava/lang/String;Ljava/lang/String;DDLjava/lang/String;"
        "Lcom/velrelia/UserGridDef;)Lcom/velrelia/GridRef;");
    jstring datum = java_string(env, p->datum), zone = java_string(env, p->zone),
        hemisphere = java_string(env, p->hemisphere);
    if (datum == NULL || zone == NULL || hemisphere == NULL)
        return NULL;
    return (*env)->CallStaticObjectMethod(env, gridref_class, make, grid, datum, zone,
                                          p->easting, p->northing, hemisphere, user);
}

/* Converts position to a grid reference on grid (a Grid) with its definition user, if any. */
static jobject to_gridref(JNIEnv *env, jobject position, jobject grid, jstring datum,
                          jobject user)
{
    ozi_position in, out;
    ozi_user_grid u;
    char *d;
    int rc;

    if (grid == NULL) {
        throw_new(env, "java/lang/NullPointerException", "grid is null");
        return NULL;
    }
    if (read_position(env, position, &in) || (d = host_string(env, datum)) == NULL)
        return NULL;
    if (user != NULL)
        read_user_grid(env, user, &u);
    rc = ozi_to_grid(&in, grid_code(env, grid), d, user != NULL ? &u : NULL, &out);
    free(d);
    return failed(env, rc) ? NULL : new_gridref(env, &out, grid, user);
}

static jobject to_latlon(JNIEnv *env, jobject position, jstring datum)
{
    ozi_position in, out;
    char *d;
    int rc;

    if (read_position(env, position, &in) || (d = host_string(env, datum)) == NULL)
        return NULL;
    rc = ozi_to_latlon(&in, d, &out);
    free(d);
    return failed(env, rc) ? NULL : new_latlon(env, &out);
}

/* ---- Callbacks ---- */

/* The JNIEnv of the calling thread, attaching a host thread to the JVM as a daemon. */
static JNIEnv *callback_env(void)
{
    JNIEnv *env;
    if ((*jvm)->GetEnv(jvm, (void **)&env, JNI_VERSION_1_8) == JNI_OK)
        return env;
    if ((*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **)&env, NULL) != JNI_OK)
        return NULL;
    pthread_setspecific(attached_key, env);
    return env;
}

static void detach(void *env)
{
    (*jvm)->DetachCurrentThread(jvm);
}

/* Switches the callback held in slot to callback (NULL for off). */
static void set_callback(JNIEnv *env, jobject *slot, jobject callback)
{
    jobject old;
    pthread_mutex_lock(&callbacks_lock);
    old = *slot;
    *slot = callback != NULL ? (*env)->NewGlobalRef(env, callback) : NULL;
    pthread_mutex_unlock(&callbacks_lock);
    if (old != NULL)
        (*env)->DeleteGlobalRef(env, old);
}

/* Starts a callback: a local frame and a local reference to the callback in slot, or NULL. */
static jobject begin_callback(JNIEnv **env, jobject *slot)
{
    jobject callback = NULL;
    if ((*env = callback_env()) == NULL || (**env)->PushLocalFrame(*env, 32) != 0)
        return NULL;
    pthread_mutex_lock(&callbacks_lock);
    if (*slot != NULL)
        callback = (**env)->NewLocalRef(*env, *slot);
    pthread_mutex_unlock(&callbacks_lock);
    if (callback == NULL)
        (**env)->PopLocalFrame(*env, NULL);
    return callback;
}

/* Ends a callback: an exception that it threw is reported and cleared. */
static void end_callback(JNIEnv *env)
{
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->PopLocalFrame(env, NULL);
}

/* A click type through stringToEnum of the enum class c. */
static jobject click_type(JNIEnv *env, jclass c, const char *signature, const char *type)
{
    jstring s = java_string(env, type);
    return s == NULL ? NULL : (*env)->CallStaticObjectMethod(env, c,
        (*env)->GetStaticMethodID(env, c, "stringToEnum", signature), s);
}

static void map_click(jobject *slot, const char *type, int x, int y, const ozi_position *latlon,
                      const ozi_position *utm)
{
    jobject callback, t, pixel, ll, grid = NULL, utm_grid;
    JNIEnv *env;

    if ((callback = begin_callback(&env, slot)) == NULL)
        return;
    t = click_type(env, map_click_type_class, "(Ljava/lang/String;)Lcom/velrelia/MapClickType;",
                   type);
    pixel = t == NULL ? NULL : (*env)->NewObject(env, point_class,
        (*env)->GetMethodID(env, point_class, "<init>", "(II)V"), x, y);
    ll = pixel == NULL ? NULL : new_latlon(env, latlon);
    if (ll != NULL) {
        utm_grid = (*env)->GetStaticObjectField(env, grid_class,
            (*env)->GetStaticFieldID(env, grid_class, "UTM", "Lcom/velrelia/Grid;"));
        grid = new_gridref(env, utm, utm_grid, NULL);
    }
    if (grid != NULL)
        (*env)->CallVoidMethod(env, callback, (*env)->GetMethodID(env, map_click_callback_class,
            "mapClickCallback", "(Lcom/velrelia/MapClickType;Ljava/awt/Point;"
            "Lcom/velrelia/LatLon;Lcom/velrelia/UTMGridRef;)V"), t, pixel, ll, grid);
    end_callback(env);
}

static void single_click(const char *type, int x, int y, const ozi_position *latlon,
                         const ozi_position *utm)
{
    map_click(&single_click_callback, type, x, y, latlon, utm);
}

static void double_click(const char *type, int x, int y, const ozi_position *latlon,
                         const ozi_position *utm)
{
    map_click(&double_click_callback, type, x, y, latlon, utm);
}

static void object_click(const char *type, const char *name)
{
    jobject callback, t;
    jstring n;
    JNIEnv *env;

    if ((callback = begin_callback(&env, &object_click_callback)) == NULL)
        return;
    t = click_type(env, object_click_type_class,
                   "(Ljava/lang/String;)Lcom/velrelia/ObjectClickType;", type);
    n = t == NULL ? NULL : java_string(env, name);
    if (n != NULL)
        (*env)->CallVoidMethod(env, callback, (*env)->GetMethodID(env,
            object_click_callback_class, "objectClickCallback",
            "(Lcom/velrelia/ObjectClickType;Ljava/lang/String;)V"), t, n);
    end_callback(env);
}

static void moving_map_position(const ozi_position *latlon)
{
    jobject callback, ll;
    JNIEnv *env;

    if ((callback = begin_callback(&env, &moving_map_callback)) == NULL)
        return;
    if ((ll = new_latlon(env, latlon)) != NULL)
        (*env)->CallVoidMethod(env, callback, (*env)->GetMethodID(env,
            moving_map_callback_class, "movingMapCallback", "(Lcom/velrelia/LatLon;)V"), ll);
    end_callback(env);
}

static void odometer(int which, double distance)
{
    jobject callback;
    JNIEnv *env;

    if ((callback = begin_callback(&env, &odometer_callbacks[which])) == NULL)
        return;
    (*env)->CallVoidMethod(env, callback, (*env)->GetMethodID(env, odometer_callback_class,
        "oedometerCallback", "(D)V"), distance);
    end_callback(env);
}

/* Switches a callback on in the glue, then in the host; undone if the host fails. */
static void callback_on(JNIEnv *env, jobject *slot, jobject callback, int rc_of_host(void *),
                        void *fn)
{
    set_callback(env, slot, callback);
    if (failed(env, rc_of_host(fn)))
        set_callback(env, slot, NULL);
}

/* Switches a callback off in the host, then releases it in the glue. */
static int callback_off(JNIEnv *env, jobject *slot, int rc)
{
    if (rc == 0)
        set_callback(env, slot, NULL);
    return failed(env, rc);
}

/* ---- Load ---- */

/* Looks up a class and keeps a global reference to it. */
static jclass keep_class(JNIEnv *env, const char *name)
{
    jclass c = (*env)->FindClass(env, name), global = NULL;
    if (c != NULL) {
        global = (*env)->NewGlobalRef(env, c);
        (*env)->DeleteLocalRef(env, c);
    }
    return global;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    char name[32];
    jclass charset_class, api_class;
    JNIEnv *env;

    jvm = vm;
    if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_8) != JNI_OK)
        return JNI_ERR;
    pthread_key_create(&attached_key, detach);
    string_class = keep_class(env, "java/lang/String");
    exception_class = keep_class(env, "com/velrelia/OziException");
    latlon_class = keep_class(env, "com/velrelia/LatLon");
    gridref_class = keep_class(env, "com/velrelia/GridRef");
    utm_class = keep_class(env, "com/velrelia/UTMGridRef");
    usergridref_class = keep_class(env, "com/velrelia/UserGridRef");
    grid_class = keep_class(env, "com/velrelia/Grid");
    xy_class = keep_class(env, "com/velrelia/XY");
    elevation_class = keep_class(env, "com/velrelia/Elevation");
    navigation_class = keep_class(env, "com/velrelia/NavigationData");
    point_class = keep_class(env, "java/awt/Point");
    map_click_type_class = keep_class(env, "com/velrelia/MapClickType");
    object_click_type_class = keep_class(env, "com/velrelia/ObjectClickType");
    map_click_callback_class = keep_class(env, "com/velrelia/MapClickCallback");
    object_click_callback_class = keep_class(env, "com/velrelia/ObjectClickCallback");
    moving_map_callback_class = keep_class(env, "com/velrelia/MovingMapCallback");
    odometer_callback_class = keep_class(env, "com/velrelia/OedometerCallback");
    if ((charset_class = (*env)->FindClass(env, "java/nio/charset/Charset")) == NULL
        || (api_class = (*env)->FindClass(env, "com/velrelia/OziAPI")) == NULL)
        return JNI_ERR;
    snprintf(name, sizeof name, "windows-%d", ozi_get_win_acp());
    charset = (*env)->CallStaticObjectMethod(env, charset_class,
        (*env)->GetStaticMethodID(env, charset_class, "forName",
                                  "(Ljava/lang/String;)Ljava/nio/charset/Charset;"),
        (*env)->NewStringUTF(env, name));
    if (charset == NULL)
        return JNI_ERR;
    charset = (*env)->NewGlobalRef(env, charset);
    epoc_offset = (*env)->GetStaticLongField(env, api_class,
        (*env)->GetStaticFieldID(env, api_class, "EpocOffset", "J"));
    return (*env)->ExceptionCheck(env) ? JNI_ERR : JNI_VERSION_1_8;
}

/* ---- Native methods ---- */

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_velrelia_OziAPI_##name

/* A method without arguments that calls the host. */
#define VOID_CALL(name, call) \
    NATIVE(void, name)(JNIEnv *env, jclass cls) { failed(env, call); }
/* A method with one argument (int, boolean or double) that calls the host with it. */
#define VALUE_CALL(name, type, call) \
    NATIVE(void, name)(JNIEnv *env, jclass cls, type value) { failed(env, call); }
/* A method with a path argument. */
#define PATH_CALL(name, fn) \
    NATIVE(void, name)(JNIEnv *env, jclass cls, jstring path) { with_string(env, path, fn); }
/* A method with a number and a Position. */
#define POSITION_CALL(name, fn) \
    NATIVE(void, name)(JNIEnv *env, jclass cls, jint number, jobject position) \
    { \
        ozi_position p; \
        if (read_position(env, position, &p) == 0) \
            failed(env, fn(number, &p)); \
    }
/* A method answering a host string. */
#define STRING_CALL(name, fn) \
    NATIVE(jstring, name)(JNIEnv *env, jclass cls) \
    { \
        char out[OZI_TEXT] = ""; \
        return failed(env, fn(out)) ? NULL : java_string(env, out); \
    }

NATIVE(void, shutdown)(JNIEnv *env, jclass cls)
{
    int i;
    /* Every callback off; the host may already be closed, so its answers are not checked. */
    ozi_map_single_click_off();
    ozi_map_double_click_off();
    ozi_object_click_off();
    ozi_moving_map_position_off();
    ozi_odometer_off(1);
    ozi_odometer_off(2);
    set_callback(env, &single_click_callback, NULL);
    set_callback(env, &double_click_callback, NULL);
    set_callback(env, &object_click_callback, NULL);
    set_callback(env, &moving_map_callback, NULL);
    for (i = 1; i <= 2; i++)
        set_callback(env, &odometer_callbacks[i], NULL);
}

/* Connector */

VALUE_CALL(setTimeout, jint, ozi_set_timeout(value))
STRING_CALL(getApiVersion, ozi_get_api_version)
STRING_CALL(getOziVersion, ozi_get_ozi_version)
STRING_CALL(getExePath, ozi_get_exe_path)
VOID_CALL(closeProgram, ozi_close_program())

NATIVE(jboolean, findOzi)(JNIEnv *env, jclass cls)
{
    return ozi_find_ozi() ? JNI_TRUE : JNI_FALSE;
}

NATIVE(jint, registerStatus)(JNIEnv *env, jclass cls)
{
    int status = 0;
    failed(env, ozi_register_status(&status));
    return status;
}

NATIVE(jint, getWinACP)(JNIEnv *env, jclass cls)
{
    return ozi_get_win_acp();
}

/* Map */

VOID_CALL(refreshMap, ozi_refresh_map())
STRING_CALL(getMapFilePath, ozi_get_map_file_path)
STRING_CALL(getMapDatum, ozi_get_map_datum)

NATIVE(jobject, convertPositionToDatum)(JNIEnv *env, jclass cls, jobject position,
                                        jstring datum)
{
    jobject grid, user = NULL;

    /* A grid reference stays on its grid; a latitude/longitude stays one. */
    if (position == NULL || !(*env)->IsInstanceOf(env, position, gridref_class))
        return to_latlon(env, position, datum);
    grid = object_field(env, position, "grid", "Lcom/velrelia/Grid;");
    if ((*env)->IsInstanceOf(env, position, usergridref_class))
        user = object_field(env, position, "userGridDef", "Lcom/velrelia/UserGridDef;");
    return to_gridref(env, position, grid, datum, user);
}

NATIVE(jobject, convertPositionToGridRef)(JNIEnv *env, jclass cls, jobject position,
                                          jobject grid, jstring state_code, jobject user)
{
    /* The state code carries the target datum. */
    return to_gridref(env, position, grid, state_code, user);
}

NATIVE(jobject, convertPositionToLatLon)(JNIEnv *env, jclass cls, jobject position,
                                         jstring datum)
{
    return to_latlon(env, position, datum);
}

NATIVE(jobject, getElevation)(JNIEnv *env, jclass cls, jobject position)
{
    char file[OZI_TEXT], resolution[OZI_TEXT];
    jstring f, r;
    ozi_position p;
    double altitude;

    if (read_position(env, position, &p) || failed(env, ozi_get_elevation(&p, &altitude, file,
                                                                           resolution)))
        return NULL;
    if ((f = java_string(env, file)) == NULL || (r = java_string(env, resolution)) == NULL)
        return NULL;
    return (*env)->NewObject(env, elevation_class, (*env)->GetMethodID(env, elevation_class,
        "<init>", "(Lcom/velrelia/Position;DLjava/lang/String;Ljava/lang/String;)V"),
        position, altitude, f, r);
}

NATIVE(jobject, getPixelXY)(JNIEnv *env, jclass cls, jobject position)
{
    ozi_position p;
    int x, y;

    if (read_position(env, position, &p) || failed(env, ozi_get_pixel_xy(&p, &x, &y)))
        return NULL;
    return (*env)->NewObject(env, xy_class, (*env)->GetMethodID(env, xy_class, "<init>",
                                                                "(II)V"), x, y);
}

static int single_click_on(void *fn)
{
    return ozi_map_single_click_on(fn);
}

static int double_click_on(void *fn)
{
    return ozi_map_double_click_on(fn);
}

static int object_click_on(void *fn)
{
    return ozi_object_click_on(fn);
}

static int moving_map_on(void *fn)
{
    return ozi_moving_map_position_on(fn);
}

NATIVE(void, mapSingleClickOn)(JNIEnv *env, jclass cls, jobject callback)
{
    callback_on(env, &single_click_callback, callback, single_click_on, single_click);
}

NATIVE(void, mapSingleClickOff)(JNIEnv *env, jclass cls)
{
    callback_off(env, &single_click_callback, ozi_map_single_click_off());
}

NATIVE(void, mapDoubleClickOn)(JNIEnv *env, jclass cls, jobject callback)
{
    callback_on(env, &double_click_callback, callback, double_click_on, double_click);
}

NATIVE(void, mapDoubleClickOff)(JNIEnv *env, jclass cls)
{
    callback_off(env, &double_click_callback, ozi_map_double_click_off());
}

NATIVE(void, objectClickOn)(JNIEnv *env, jclass cls, jobject callback)
{
    callback_on(env, &object_click_callback, callback, object_click_on, object_click);
}

NATIVE(void, objectClickOff)(JNIEnv *env, jclass cls)
{
    callback_off(env, &object_click_callback, ozi_object_click_off());
}

PATH_CALL(loadMap, ozi_load_map)
PATH_CALL(saveMap, ozi_save_map)
VALUE_CALL(saveMapFlag, jboolean, ozi_save_map_flag(value))

NATIVE(void, findMapAtPosition)(JNIEnv *env, jclass cls, jobject position)
{
    ozi_position p;
    if (read_position(env, position, &p) == 0)
        failed(env, ozi_find_map_at_position(&p));
}

NATIVE(void, centerMapAtPosition)(JNIEnv *env, jclass cls, jobject position)
{
    ozi_position p;
    if (read_position(env, position, &p) == 0)
        failed(env, ozi_center_map(&p, 0));
}

NATIVE(void, centerMapAtPositionWithMark)(JNIEnv *env, jclass cls, jobject position)
{
    ozi_position p;
    if (read_position(env, position, &p) == 0)
        failed(env, ozi_center_map(&p, 1));
}

NATIVE(jboolean, isPositionOnMap)(JNIEnv *env, jclass cls, jobject position)
{
    ozi_position p;
    int on = 0;
    if (read_position(env, position, &p) == 0)
        failed(env, ozi_is_position_on_map(&p, &on));
    return on ? JNI_TRUE : JNI_FALSE;
}

NATIVE(jstring, findBestMap)(JNIEnv *env, jclass cls, jobject position, jboolean colour,
                             jstring palette)
{
    char out[OZI_TEXT], *pal = NULL;
    ozi_position p;
    int rc;

    if (read_position(env, position, &p)
        || (palette != NULL && (pal = host_string(env, palette)) == NULL))
        return NULL;
    rc = ozi_find_best_map(&p, colour, pal != NULL ? pal : "", out);
    free(pal);
    return failed(env, rc) ? NULL : java_string(env, out);
}

PATH_CALL(saveMapImage, ozi_save_map_image)

/* Waypoints */

NATIVE(jint, getWaypointNumberFromName)(JNIEnv *env, jclass cls, jstring name)
{
    char *n = host_string(env, name);
    int number = 0, rc;
    if (n == NULL)
        return 0;
    rc = ozi_get_waypoint_number(n, &number);
    free(n);
    failed(env, rc);
    return number;
}

NATIVE(void, deleteWaypoint__Ljava_lang_String_2)(JNIEnv *env, jclass cls, jstring name)
{
    with_string(env, name, ozi_delete_waypoint_by_name);
}

VALUE_CALL(deleteWaypoint__I, jint, ozi_delete_waypoint(value))
VOID_CALL(clearWaypoints, ozi_clear_waypoints())

/* Stores the number that the host gave into the object's number field (unless rc failed). */
static jint keep_number(JNIEnv *env, jobject o, int rc, int number)
{
    if (failed(env, rc))
        return 0;
    (*env)->SetIntField(env, o, field(env, o, "number", "I"), number);
    return number;
}

NATIVE(jint, addWaypoint)(JNIEnv *env, jclass cls, jobject waypoint)
{
    strings pool = { { NULL }, 0 };
    ozi_waypoint w;
    int number = 0, rc = -1;

    if (object_position(env, waypoint, "waypoint is null", &w.position))
        return 0;
    w.name = string_field(env, waypoint, "name", &pool);
    w.description = string_field(env, waypoint, "description", &pool);
    w.file_attachment_name = string_field(env, waypoint, "fileAttachmentName", &pool);
    w.proximity_file_attachment_name = string_field(env, waypoint,
                                                    "proximityFileAttachmentName", &pool);
    w.proximity_symbol_name = string_field(env, waypoint, "proximitySymbolName", &pool);
    if (!(*env)->ExceptionCheck(env)) {
        w.symbol = int_field(env, waypoint, "symbol");
        w.altitude = double_field(env, waypoint, "altitude");
        w.date = date_field(env, waypoint, "date");
        w.map_display_format = int_field(env, waypoint, "mapDisplayFormat");
        w.pointer_direction = int_field(env, waypoint, "pointerDirection");
        w.garmin_display_format = int_field(env, waypoint, "garminDisplayFormat");
        w.fore_color = int_field(env, waypoint, "foreColor");
        w.back_color = int_field(env, waypoint, "backColor");
        w.proximity_distance = int_field(env, waypoint, "proximityDistance");
        w.font_size = int_field(env, waypoint, "fontSize");
        w.font_style = int_field(env, waypoint, "fontStyle");
        w.symbol_size = int_field(env, waypoint, "symbolSize");
        w.proximity_symbol_pos = int_field(env, waypoint, "proximitySymbolPos");
        w.proximity_time = double_field(env, waypoint, "proximityTime");
        w.proximity_route = int_field(env, waypoint, "proximityRoute");
        rc = ozi_add_waypoint(&w, &number);
    }
    free_strings(&pool);
    return keep_number(env, waypoint, rc, number);
}

PATH_CALL(loadWaypointFile, ozi_load_waypoint_file)
PATH_CALL(saveWaypointFile, ozi_save_waypoint_file)
VALUE_CALL(saveWaypointFlag, jboolean, ozi_save_waypoint_flag(value))
POSITION_CALL(repositionWaypoint, ozi_reposition_waypoint)

/* Routes, point files, events */

VOID_CALL(clearRoutes, ozi_clear_routes())
VALUE_CALL(saveRouteFlag, jboolean, ozi_save_route_flag(value))
PATH_CALL(loadRouteFile, ozi_load_route_file)
VOID_CALL(clearPoints, ozi_clear_points())
VALUE_CALL(savePointFlag, jboolean, ozi_save_point_flag(value))

/* Calls fn(number, path) with path made a host string. */
static void numbered_path(JNIEnv *env, jint number, jstring path, int (*fn)(int, const char *))
{
    char *p = host_string(env, path);
    if (p != NULL) {
        failed(env, fn(number, p));
        free(p);
    }
}

NATIVE(void, loadPointFile)(JNIEnv *env, jclass cls, jint number, jstring path)
{
    numbered_path(env, number, path, ozi_load_point_file);
}

VOID_CALL(clearEvents, ozi_clear_events())

/* Tracks */

VOID_CALL(clearAllTracks, ozi_clear_all_tracks())
VALUE_CALL(clearTrack, jint, ozi_clear_track(value))
VOID_CALL(showAllTracks, ozi_show_all_tracks())
VOID_CALL(hideAllTracks, ozi_hide_all_tracks())
VALUE_CALL(showTrack, jint, ozi_show_track(value))
VALUE_CALL(hideTrack, jint, ozi_hide_track(value))

NATIVE(void, addTrackPoint)(JNIEnv *env, jclass cls, jint number, jobject track_point)
{
    ozi_position p;

    if (object_position(env, track_point, "trackPoint is null", &p) == 0)
        failed(env, ozi_add_track_point(number, &p,
            (*env)->GetBooleanField(env, track_point, field(env, track_point, "newSection", "Z")),
            double_field(env, track_point, "altitude"), date_field(env, track_point, "date")));
}

NATIVE(void, setTrackDescription)(JNIEnv *env, jclass cls, jint number, jstring description)
{
    char *d = host_string(env, description);
    if (d != NULL) {
        failed(env, ozi_set_track_description(number, d));
        free(d);
    }
}

NATIVE(void, setTrackType)(JNIEnv *env, jclass cls, jint number, jobject type)
{
    jclass c;
    if (type == NULL) {
        throw_new(env, "java/lang/NullPointerException", "type is null");
        return;
    }
    c = (*env)->GetObjectClass(env, type);
    failed(env, ozi_set_track_type(number, (*env)->CallIntMethod(env, type,
        (*env)->GetMethodID(env, c, "getInteger", "()I"))));
}

NATIVE(void, setTrackWidth)(JNIEnv *env, jclass cls, jint number, jint width)
{
    failed(env, ozi_set_track_width(number, width));
}

NATIVE(void, setTrackColor)(JNIEnv *env, jclass cls, jint number, jint color)
{
    failed(env, ozi_set_track_color(number, color));
}

NATIVE(void, loadTrackFile)(JNIEnv *env, jclass cls, jint number, jstring path)
{
    numbered_path(env, number, path, ozi_load_track_file);
}

NATIVE(void, saveTrackFile)(JNIEnv *env, jclass cls, jint number, jstring path)
{
    numbered_path(env, number, path, ozi_save_track_file);
}

NATIVE(void, saveTrackFlag)(JNIEnv *env, jclass cls, jint number, jboolean flag)
{
    failed(env, ozi_save_track_flag(number, flag));
}

/* Map features and map comments */

VOID_CALL(clearMapFeatures, ozi_clear_map_features())

NATIVE(jint, addMapFeature)(JNIEnv *env, jclass cls, jobject feature)
{
    strings pool = { { NULL }, 0 };
    ozi_map_feature mf;
    int number = 0, rc = -1;

    if (object_position(env, feature, "mapFeature is null", &mf.position))
        return 0;
    mf.name = string_field(env, feature, "name", &pool);
    mf.description = string_field(env, feature, "description", &pool);
    mf.picture_name = string_field(env, feature, "pictureName", &pool);
    mf.symbol_name = string_field(env, feature, "symbolName", &pool);
    mf.waypoint_name = string_field(env, feature, "waypointName", &pool);
    if (!(*env)->ExceptionCheck(env))
        rc = ozi_add_map_feature(&mf, &number);
    free_strings(&pool);
    return keep_number(env, feature, rc, number);
}

VALUE_CALL(deleteMapFeature, jint, ozi_delete_map_feature(value))
POSITION_CALL(repositionMapFeature, ozi_reposition_map_feature)
VOID_CALL(clearMapComments, ozi_clear_map_comments())

NATIVE(jint, addMapComment)(JNIEnv *env, jclass cls, jobject comment)
{
    strings pool = { { NULL }, 0 };
    ozi_map_comment mc;
    int number = 0, rc = -1;

    if (object_position(env, comment, "mapComment is null", &mc.position))
        return 0;
    mc.name = string_field(env, comment, "name", &pool);
    if (!(*env)->ExceptionCheck(env)) {
        mc.fore_color = int_field(env, comment, "foreColor");
        mc.back_color = int_field(env, comment, "backColor");
        mc.width = int_field(env, comment, "width");
        mc.height = int_field(env, comment, "height");
        mc.font_size = int_field(env, comment, "fontSize");
        mc.font_style = int_field(env, comment, "fontStyle");
        rc = ozi_add_map_comment(&mc, &number);
    }
    free_strings(&pool);
    return keep_number(env, comment, rc, number);
}

VALUE_CALL(deleteMapComment, jint, ozi_delete_map_comment(value))
POSITION_CALL(repositionMapComment, ozi_reposition_map_comment)

/* Moving map */

VOID_CALL(startMovingMapSerial, ozi_start_moving_map_serial())
VOID_CALL(startMovingMapAPI, ozi_start_moving_map_api())

NATIVE(void, sendMovingMapString)(JNIEnv *env, jclass cls, jstring message)
{
    with_string(env, message, ozi_send_moving_map_string);
}

VOID_CALL(stopMovingMap, ozi_stop_moving_map())

NATIVE(void, sendMovingMapPositionOn)(JNIEnv *env, jclass cls, jobject callback)
{
    callback_on(env, &moving_map_callback, callback, moving_map_on, moving_map_position);
}

NATIVE(void, sendMovingMapPositionOff)(JNIEnv *env, jclass cls)
{
    callback_off(env, &moving_map_callback, ozi_moving_map_position_off());
}

NATIVE(jobject, GPSToNavigationWaypoint)(JNIEnv *env, jclass cls)
{
    char name[OZI_TEXT], description[OZI_TEXT];
    double distance, bearing;
    jstring n, d;

    if (failed(env, ozi_gps_to_navigation_waypoint(name, description, &distance, &bearing))
        || (n = java_string(env, name)) == NULL || (d = java_string(env, description)) == NULL)
        return NULL;
    return (*env)->NewObject(env, navigation_class, (*env)->GetMethodID(env, navigation_class,
        "<init>", "(Ljava/lang/String;Ljava/lang/String;DD)V"), n, d, distance, bearing);
}

/* Odometers */

/* The natives of odometer n, with its callback and the host call that switches it on. */
#define ODOMETER(n) \
    static void odometer##n(double distance) \
    { \
        odometer(n, distance); \
    } \
    static int odometer##n##_on(void *fn) \
    { \
        return ozi_odometer_on(n, fn); \
    } \
    NATIVE(void, oedometer##n##On)(JNIEnv *env, jclass cls, jobject callback) \
    { \
        callback_on(env, &odometer_callbacks[n], callback, odometer##n##_on, odometer##n); \
    } \
    NATIVE(void, oedometer##n##Off)(JNIEnv *env, jclass cls) \
    { \
        callback_off(env, &odometer_callbacks[n], ozi_odometer_off(n)); \
    } \
    VOID_CALL(oedometer##n##Reset, ozi_odometer_reset(n)) \
    VALUE_CALL(oedometer##n##Set, jdouble, ozi_odometer_set(n, value)) \
    VOID_CALL(oedometer##n##Up, ozi_odometer_up(n)) \
    VOID_CALL(oedometer##n##Down, ozi_odometer_down(n))

ODOMETER(1)
ODOMETER(2)
