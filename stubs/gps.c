/*
 * gps.c - STAND-IN for VelreLia: the moving map, navigation, the two odometers and the user's
 * clicks.
 *
 * NMEA sentences come from ozi_send_moving_map_string, or, for the serial moving map, from the
 * serial GPS file (stand-in for the GPS device). The user's clicks come from the clicks file.
 * Both files are in VELRELIA_HOME; the README gives their layout. Callbacks are called with the
 * host lock released.
 */
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include "host.h"

#define SERIAL_FILE "gps.nmea"
#define CLICKS_FILE "clicks.txt"
/* Pause before each sentence of the serial GPS file and before each click, in microseconds. */
#define SERIAL_PAUSE 100000
#define CLICK_PAUSE 200000

enum { STOPPED, API, SERIAL };

typedef struct {
    ozi_odometer_fn fn;
    int down;
    double distance;
} odometer;

static int moving_map = STOPPED;
/* Counts the starts and stops, so that a serial reader sees that its run has ended. */
static int moving_map_run;
static ozi_position_fn position_fn;
static int have_fix;
static double fix_lat, fix_lon;
static odometer odometers[3];
static ozi_map_click_fn single_click_fn, double_click_fn;
static ozi_object_click_fn object_click_fn;
static int clicks_playing;

/* ---- Moving map ---- */

/* Reads an NMEA latitude or longitude (d)ddmm.mmmm and its hemisphere letter. */
static int nmea_angle(const char *value, const char *hemisphere, double *angle)
{
    char *end;
    double v = strtod(value, &end), degrees;

    if (*value == '\0' || *end != '\0' || strlen(hemisphere) != 1)
        return -1;
    degrees = floor(v / 100);
    *angle = degrees + (v - degrees * 100) / 60;
    if (*hemisphere == 'S' || *hemisphere == 'W')
        *angle = -*angle;
    return strchr("NSEW", *hemisphere) == NULL ? -1 : 0;
}

/* Takes a new fix: moves the odometers, then calls back with the host lock released. */
static void take_fix(double lat, double lon)
{
    ozi_position_fn fn = position_fn;
    ozi_odometer_fn odometer_fns[3] = { NULL, NULL, NULL };
    double readings[3], distance, bearing;
    ozi_position p;
    int i;

    if (have_fix) {
        host_vector(fix_lat, fix_lon, lat, lon, &distance, &bearing);
        for (i = 1; i <= 2; i++) {
            if (odometers[i].fn == NULL)
                continue;
            odometers[i].distance += odometers[i].down ? -distance : distance;
            odometer_fns[i] = odometers[i].fn;
            readings[i] = odometers[i].distance;
        }
    }
    have_fix = 1;
    fix_lat = lat;
    fix_lon = lon;
    host_latlon(&p, lat, lon);
    host_end(0);
    if (fn != NULL)
        fn(&p);
    for (i = 1; i <= 2; i++)
        if (odometer_fns[i] != NULL)
            odometer_fns[i](readings[i]);
}

/*
 * Handles one NMEA sentence, the host lock held; takes a fix from $--RMC and $--GGA and ignores
 * other sentences. Answers 1 when it took a fix (and released the lock), else 0 or -1.
 */
static int nmea(const char *sentence)
{
    char text[OZI_TEXT], *fields[16], *p, *star;
    unsigned sum = 0, given;
    double lat, lon;
    int n = 0;

    host_copy(text, sentence, sizeof text);
    text[strcspn(text, "\r\n")] = '\0';
    if (text[0] != '$' || strlen(text) < 6)
        return host_fail("Invalid NMEA sentence '%s'", sentence);
    if ((star = strchr(text, '*')) != NULL) {
        for (p = text + 1; p < star; p++)
            sum ^= (unsigned char)*p;
        if (sscanf(star + 1, "%2x", &given) != 1 || given != sum)
            return host_fail("Invalid NMEA checksum in '%s'", sentence);
        *star = '\0';
    }
    for (p = text; n < 16; p++) {
        fields[n++] = p;
        if ((p = strchr(p, ',')) == NULL)
            break;
        *p = '\0';
    }
    if (strlen(fields[0]) != 6)
        return host_fail("Invalid NMEA sentence '%s'", sentence);
    if (strcmp(fields[0] + 3, "RMC") == 0 && n >= 7) {
        if (strcmp(fields[2], "A") != 0)
            return 0;
        if (nmea_angle(fields[3], fields[4], &lat) || nmea_angle(fields[5], fields[6], &lon))
            return host_fail("Invalid NMEA position in '%s'", sentence);
    } else if (strcmp(fields[0] + 3, "GGA") == 0 && n >= 7) {
        if (fields[6][0] == '\0' || strcmp(fields[6], "0") == 0)
            return 0;
        if (nmea_angle(fields[2], fields[3], &lat) || nmea_angle(fields[4], fields[5], &lon))
            return host_fail("Invalid NMEA position in '%s'", sentence);
    } else {
        return 0;
    }
    take_fix(lat, lon);
    return 1;
}

/* A run of the serial moving map: its file and its number. */
typedef struct {
    FILE *f;
    int run;
} serial_run;

/* Reads the serial GPS file, a sentence at a time, until it ends or the moving map stops. */
static void *serial_reader(void *arg)
{
    serial_run *r = arg;
    char line[OZI_TEXT];

    while (fgets(line, sizeof line, r->f) != NULL) {
        usleep(SERIAL_PAUSE);
        if (host_begin())
            break;
        if (moving_map_run != r->run) {
            host_end(0);
            break;
        }
        /* A sentence that the device garbled is passed over, as a GPS receiver would. */
        if (nmea(line) != 1)
            host_end(0);
    }
    fclose(r->f);
    free(r);
    return NULL;
}

/* Starts a thread that runs fn(arg), detached. */
static int start_thread(void *(*fn)(void *), void *arg)
{
    pthread_t thread;
    if (pthread_create(&thread, NULL, fn, arg) != 0)
        return host_fail("Cannot start a thread");
    pthread_detach(thread);
    return 0;
}

static void start(int mode)
{
    moving_map = mode;
    moving_map_run++;
    have_fix = 0;
}

int ozi_start_moving_map_serial(void)
{
    char path[OZI_TEXT];
    serial_run *r;

    if (host_begin())
        return -1;
    host_path(path, SERIAL_FILE);
    if ((r = malloc(sizeof *r)) == NULL)
        return host_end(host_fail("Out of memory"));
    if ((r->f = fopen(path, "r")) == NULL) {
        free(r);
        return host_end(host_fail("Cannot open the GPS device '%s'", path));
    }
    start(SERIAL);
    r->run = moving_map_run;
    if (start_thread(serial_reader, r)) {
        moving_map = STOPPED;
        fclose(r->f);
        free(r);
        return host_end(-1);
    }
    return host_end(0);
}

int ozi_start_moving_map_api(void)
{
    if (host_begin())
        return -1;
    start(API);
    return host_end(0);
}

int ozi_send_moving_map_string(const char *sentence)
{
    int rc;
    if (host_begin())
        return -1;
    if (moving_map != API)
        return host_end(host_fail("The API moving map is not started"));
    rc = nmea(sentence);
    return rc == 1 ? 0 : host_end(rc);
}

int ozi_stop_moving_map(void)
{
    if (host_begin())
        return -1;
    moving_map = STOPPED;
    moving_map_run++;
    return host_end(0);
}

int ozi_moving_map_position_on(ozi_position_fn fn)
{
    if (host_begin())
        return -1;
    position_fn = fn;
    return host_end(0);
}

int ozi_moving_map_position_off(void)
{
    return ozi_moving_map_position_on(NULL);
}

int ozi_gps_to_navigation_waypoint(char *name, char *description, double *distance,
                                   double *bearing)
{
    double lat, lon;
    if (host_begin())
        return -1;
    if (!have_fix)
        return host_end(host_fail("There is no GPS position"));
    if (host_navigation_waypoint(name, description, &lat, &lon))
        return host_end(-1);
    host_vector(fix_lat, fix_lon, lat, lon, distance, bearing);
    return host_end(0);
}

/* ---- Odometers ---- */

/* Locks the host and answers the odometer which (1 or 2), or NULL with an error. */
static odometer *begin_odometer(int which)
{
    if (host_begin())
        return NULL;
    if (which != 1 && which != 2) {
        host_end(host_fail("Unknown odometer %d", which));
        return NULL;
    }
    return &odometers[which];
}

int ozi_odometer_on(int which, ozi_odometer_fn fn)
{
    odometer *o = begin_odometer(which);
    if (o == NULL)
        return -1;
    o->fn = fn;
    return host_end(0);
}

int ozi_odometer_off(int which)
{
    return ozi_odometer_on(which, NULL);
}

int ozi_odometer_set(int which, double distance)
{
    odometer *o = begin_odometer(which);
    if (o == NULL)
        return -1;
    o->distance = distance;
    return host_end(0);
}

int ozi_odometer_reset(int which)
{
    return ozi_odometer_set(which, 0);
}

/* Sets whether the odometer which counts down. */
static int count(int which, int down)
{
    odometer *o = begin_odometer(which);
    if (o == NULL)
        return -1;
    o->down = down;
    return host_end(0);
}

int ozi_odometer_up(int which)
{
    return count(which, 0);
}

int ozi_odometer_down(int which)
{
    return count(which, 1);
}

/* ---- Clicks ---- */

/* Plays the clicks file, a click a line, to the callbacks switched on for each kind. */
static void *click_player(void *arg)
{
    ozi_position latlon, utm;
    ozi_map_click_fn map_fn;
    ozi_object_click_fn object_fn;
    char path[OZI_TEXT], line[OZI_TEXT], type[OZI_NAME], name[OZI_TEXT];
    FILE *f;
    int x, y, map_click;

    host_path(path, CLICKS_FILE);
    f = fopen(path, "r");
    while (f != NULL && fgets(line, sizeof line, f) != NULL) {
        usleep(CLICK_PAUSE);
        if (host_begin())
            break;
        line[strcspn(line, "\r\n")] = '\0';
        map_fn = NULL;
        object_fn = NULL;
        map_click = sscanf(line, "%63s %d %d", type, &x, &y) == 3;
        if (map_click && strcmp(type, "map_click") == 0)
            map_fn = single_click_fn;
        else if (map_click && strcmp(type, "map_dblclick") == 0)
            map_fn = double_click_fn;
        else if (sscanf(line, "%63s %1023[^\n]", type, name) == 2 && strncmp(type, "map_", 4))
            object_fn = object_click_fn;
        if (map_fn != NULL && host_pixel_position(x, y, &latlon, &utm))
            map_fn = NULL;
        host_end(0);
        if (map_fn != NULL)
            map_fn(type, x, y, &latlon, &utm);
        if (object_fn != NULL)
            object_fn(type, name);
    }
    if (f != NULL)
        fclose(f);
    if (host_begin() == 0) {
        clicks_playing = 0;
        host_end(0);
    }
    return NULL;
}

/* Sets a click callback (the host lock held); switching one on starts playing the clicks. */
static int set_click(ozi_map_click_fn *map_fn, ozi_map_click_fn map_value,
                     ozi_object_click_fn object_value)
{
    if (map_fn != NULL)
        *map_fn = map_value;
    else
        object_click_fn = object_value;
    if ((map_value == NULL && object_value == NULL) || clicks_playing)
        return host_end(0);
    if (start_thread(click_player, NULL))
        return host_end(-1);
    clicks_playing = 1;
    return host_end(0);
}

int ozi_map_single_click_on(ozi_map_click_fn fn)
{
    if (host_begin())
        return -1;
    return set_click(&single_click_fn, fn, NULL);
}

int ozi_map_single_click_off(void)
{
    return ozi_map_single_click_on(NULL);
}

int ozi_map_double_click_on(ozi_map_click_fn fn)
{
    if (host_begin())
        return -1;
    return set_click(&double_click_fn, fn, NULL);
}

int ozi_map_double_click_off(void)
{
    return ozi_map_double_click_on(NULL);
}

int ozi_object_click_on(ozi_object_click_fn fn)
{
    if (host_begin())
        return -1;
    return set_click(NULL, NULL, fn);
}

int ozi_object_click_off(void)
{
    return ozi_object_click_on(NULL);
}
