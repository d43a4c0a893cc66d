/*
 * objects.c - STAND-IN for VelreLia: the objects on the map (waypoints, routes, point files,
 * events, tracks, map features and map comments), held in memory and numbered from 1, and the
 * waypoint, route, point and track files, in the formats of com.velrelia's file classes.
 * Positions are kept in WGS84; saved files are in WGS84.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "host.h"

#define MAX_TRACKS 100
#define MAX_FIELDS 32
/* Days from VelreLia's day 0 (30 Dec 1899) to 1 Jan 1970. */
#define UNIX_DAY 25569.0

typedef struct {
    int number;
    char name[OZI_TEXT], description[OZI_TEXT];
    char file_attachment_name[OZI_TEXT], proximity_file_attachment_name[OZI_TEXT];
    char proximity_symbol_name[OZI_TEXT];
    double lat, lon, altitude, date, proximity_time;
    int symbol, map_display_format, pointer_direction, garmin_display_format;
    int fore_color, back_color, proximity_distance, font_size, font_style, symbol_size;
    int proximity_symbol_pos, proximity_route;
} waypoint;

/* A point of a route, of a point file or of a track. */
typedef struct {
    int owner;
    char name[OZI_NAME];
    double lat, lon, altitude, date;
    int new_section;
} point;

typedef struct {
    char description[OZI_TEXT];
    int type, width, color, shown, save_flag;
    point *points;
    int count;
} track;

/* A map feature or a map comment: its number, name and position. */
typedef struct {
    int number;
    char name[OZI_TEXT];
    double lat, lon;
} marker;

/* A growing array of items of one size, numbered from 1 by next. */
typedef struct {
    void *items;
    int count, next;
    size_t size;
} list;

static list waypoints = { NULL, 0, 0, sizeof(waypoint) };
static list route_points = { NULL, 0, 0, sizeof(point) };
static list point_files = { NULL, 0, 0, sizeof(point) };
static list features = { NULL, 0, 0, sizeof(marker) };
static list comments = { NULL, 0, 0, sizeof(marker) };
static track tracks[MAX_TRACKS + 1];
static int waypoint_save_flag, route_save_flag, point_save_flag, routes;

/* ---- Lists ---- */

static void *item(list *l, int i)
{
    return (char *)l->items + i * l->size;
}

/* Appends a zeroed item, numbered next; NULL when memory runs out. */
static void *append(list *l)
{
    void *p = realloc(l->items, (l->count + 1) * l->size);
    if (p == NULL) {
        host_fail("Out of memory");
        return NULL;
    }
    l->items = p;
    p = item(l, l->count++);
    memset(p, 0, l->size);
    /* Waypoints and markers start with their number. */
    *(int *)p = ++l->next;
    return p;
}

static void clear(list *l)
{
    free(l->items);
    l->items = NULL;
    l->count = l->next = 0;
}

/* Index of the item whose leading number is number, or -1 with an error naming kind. */
static int find(list *l, int number, const char *kind)
{
    int i;
    for (i = 0; i < l->count; i++)
        if (*(int *)item(l, i) == number)
            return i;
    return host_fail("Unknown %s number %d", kind, number);
}

static void delete_at(list *l, int i)
{
    memmove(item(l, i), item(l, i + 1), (l->count - i - 1) * l->size);
    l->count--;
}

/* ---- File fields ---- */

/* Replaces every byte a in s by b: commas are kept in files as 0xD1 (N with tilde). */
static char *swap(char *s, char a, char b)
{
    char *p;
    for (p = s; *p; p++)
        if (*p == a)
            *p = b;
    return s;
}

/* Copies s with its commas escaped into the buffer out (OZI_TEXT bytes). */
static const char *escaped(char *out, const char *s)
{
    host_copy(out, s, OZI_TEXT);
    return swap(out, ',', (char)0xd1);
}

static char *trim(char *s)
{
    char *end;
    while (*s == ' ' || *s == '\t')
        s++;
    end = s + strlen(s);
    while (end > s && (end[-1] == ' ' || end[-1] == '\t' || end[-1] == '\r' || end[-1] == '\n'))
        *--end = '\0';
    return s;
}

/*
 * Splits line at its commas into fields and checks them against spec, a letter a field: 'i' an
 * integer, 'd' a number, 's' any text. At least required fields and at most strlen(spec) must be
 * there. Answers the number of fields, or -1.
 */
static int split(char *line, char **fields, const char *spec, int required)
{
    char *p = trim(line), *end;
    int n = 0, i;

    for (;;) {
        if (n == MAX_FIELDS)
            return -1;
        fields[n++] = p;
        if ((p = strchr(p, ',')) == NULL)
            break;
        *p++ = '\0';
    }
    if (n < required || n > (int)strlen(spec))
        return -1;
    for (i = 0; i < n; i++) {
        fields[i] = trim(fields[i]);
        if (spec[i] == 'i')
            strtol(fields[i], &end, 10);
        else if (spec[i] == 'd')
            strtod(fields[i], &end);
        else
            continue;
        if (*fields[i] == '\0' || *end != '\0')
            return -1;
    }
    return n;
}

/* The integer or number of field i, or def where the line has fewer fields. */
static int int_field(char **fields, int n, int i, int def)
{
    return i < n ? atoi(fields[i]) : def;
}

static double num_field(char **fields, int n, int i, double def)
{
    return i < n ? strtod(fields[i], NULL) : def;
}

/* A text field, with its escaped commas restored. */
static const char *text_field(char **fields, int n, int i)
{
    return i < n ? swap(fields[i], (char)0xd1, ',') : "";
}

/* An open data file: its header has been checked, and line counts the lines read. */
typedef struct {
    FILE *f;
    const char *path;
    char datum[OZI_NAME];
    char line[4 * OZI_TEXT];
    int number;
} data_file;

/* Reads the next line; answers 0 at the end of the file. */
static int next_line(data_file *d)
{
    if (fgets(d->line, sizeof d->line, d->f) == NULL)
        return 0;
    d->number++;
    d->line[strcspn(d->line, "\r\n")] = '\0';
    return 1;
}

static int bad_line(data_file *d)
{
    return host_fail("Invalid file '%s' at line %d", d->path, d->number);
}

/*
 * Opens a data file and reads its header: the title line, the datum and the lines of layout,
 * where "R" stands for a "Reserved N" line and anything else for a line that must match.
 */
static int open_data(data_file *d, const char *path, const char *title, const char **layout)
{
    int n;

    memset(d, 0, sizeof *d);
    d->path = path;
    if ((d->f = fopen(path, "r")) == NULL)
        return host_fail("Cannot open file '%s'", path);
    if (!next_line(d) || strcmp(d->line, title) != 0 || !next_line(d))
        goto bad;
    host_copy(d->datum, d->line, OZI_NAME);
    for (; *layout != NULL; layout++) {
        if (!next_line(d))
            goto bad;
        if (strcmp(*layout, "R") == 0 ? sscanf(d->line, "Reserved %d", &n) != 1
                                       : strcmp(d->line, *layout) != 0)
            goto bad;
    }
    return 0;
bad:
    bad_line(d);
    fclose(d->f);
    return -1;
}

/* Converts a latitude/longitude of the file's datum to WGS84. */
static int file_position(data_file *d, char **fields, double *lat, double *lon)
{
    ozi_position p;
    memset(&p, 0, sizeof p);
    p.grid = OZI_LATLON;
    host_copy(p.datum, d->datum, OZI_NAME);
    p.lat = strtod(fields[0], NULL);
    p.lon = strtod(fields[1], NULL);
    return host_wgs84(&p, lat, lon);
}

/* Closes a file being written; fails if anything could not be written. */
static int close_written(FILE *f, const char *path)
{
    int bad = ferror(f);
    if (fclose(f) != 0 || bad)
        return host_fail("Cannot write file '%s'", path);
    return 0;
}

/* ---- Waypoints ---- */

static int add_waypoint(const ozi_waypoint *w, double lat, double lon, int *number)
{
    waypoint *wp = append(&waypoints);
    if (wp == NULL)
        return -1;
    host_copy(wp->name, w->name, OZI_TEXT);
    host_copy(wp->description, w->description, OZI_TEXT);
    host_copy(wp->file_attachment_name, w->file_attachment_name, OZI_TEXT);
    host_copy(wp->proximity_file_attachment_name, w->proximity_file_attachment_name, OZI_TEXT);
    host_copy(wp->proximity_symbol_name, w->proximity_symbol_name, OZI_TEXT);
    wp->lat = lat;
    wp->lon = lon;
    wp->altitude = w->altitude;
    wp->date = w->date;
    wp->proximity_time = w->proximity_time;
    wp->symbol = w->symbol;
    wp->map_display_format = w->map_display_format;
    wp->pointer_direction = w->pointer_direction;
    wp->garmin_display_format = w->garmin_display_format;
    wp->fore_color = w->fore_color;
    wp->back_color = w->back_color;
    wp->proximity_distance = w->proximity_distance;
    wp->font_size = w->font_size;
    wp->font_style = w->font_style;
    wp->symbol_size = w->symbol_size;
    wp->proximity_symbol_pos = w->proximity_symbol_pos;
    wp->proximity_route = w->proximity_route;
    if (number != NULL)
        *number = wp->number;
    return 0;
}

int ozi_add_waypoint(const ozi_waypoint *wp, int *number)
{
    double lat, lon;
    if (host_begin())
        return -1;
    if (host_wgs84(&wp->position, &lat, &lon))
        return host_end(-1);
    return host_end(add_waypoint(wp, lat, lon, number));
}

/* Index of the first waypoint named name, or -1. */
static int find_name(const char *name)
{
    int i;
    for (i = 0; i < waypoints.count; i++)
        if (strcmp(((waypoint *)item(&waypoints, i))->name, name) == 0)
            return i;
    return host_fail("Unknown waypoint '%s'", name);
}

int ozi_get_waypoint_number(const char *name, int *number)
{
    int i;
    if (host_begin())
        return -1;
    if ((i = find_name(name)) < 0)
        return host_end(-1);
    *number = ((waypoint *)item(&waypoints, i))->number;
    return host_end(0);
}

int ozi_delete_waypoint_by_name(const char *name)
{
    int i;
    if (host_begin())
        return -1;
    if ((i = find_name(name)) < 0)
        return host_end(-1);
    delete_at(&waypoints, i);
    return host_end(0);
}

int ozi_delete_waypoint(int number)
{
    int i;
    if (host_begin())
        return -1;
    if ((i = find(&waypoints, number, "waypoint")) < 0)
        return host_end(-1);
    delete_at(&waypoints, i);
    return host_end(0);
}

int ozi_clear_waypoints(void)
{
    if (host_begin())
        return -1;
    clear(&waypoints);
    return host_end(0);
}

int ozi_reposition_waypoint(int number, const ozi_position *p)
{
    waypoint *wp;
    int i;
    if (host_begin())
        return -1;
    if ((i = find(&waypoints, number, "waypoint")) < 0)
        return host_end(-1);
    wp = item(&waypoints, i);
    return host_end(host_wgs84(p, &wp->lat, &wp->lon));
}

int ozi_save_waypoint_flag(int flag)
{
    if (host_begin())
        return -1;
    waypoint_save_flag = flag;
    return host_end(0);
}

/* Reads the waypoints of a waypoint file (the GPS type line is taken as it is). */
static int load_waypoints(const char *path)
{
    static const char *layout[] = { "R", NULL };
    char *f[MAX_FIELDS];
    ozi_waypoint w;
    data_file d;
    double lat, lon;
    int n;

    if (open_data(&d, path, "VelreLia Waypoint File Version 1.1", layout))
        return -1;
    if (!next_line(&d)) {
        bad_line(&d);
        goto fail;
    }
    clear(&waypoints);
    while (next_line(&d)) {
        if ((n = split(d.line, f, "isdddisiiisiiidiiiidisss", 5)) < 0) {
            bad_line(&d);
            goto fail;
        }
        if (file_position(&d, f + 2, &lat, &lon))
            goto fail;
        w.name = text_field(f, n, 1);
        w.date = num_field(f, n, 4, 0);
        w.symbol = int_field(f, n, 5, -1);
        w.map_display_format = int_field(f, n, 7, -1);
        w.fore_color = int_field(f, n, 8, -1);
        w.back_color = int_field(f, n, 9, -1);
        w.description = text_field(f, n, 10);
        w.pointer_direction = int_field(f, n, 11, -1);
        w.garmin_display_format = int_field(f, n, 12, -1);
        w.proximity_distance = int_field(f, n, 13, -1);
        w.altitude = num_field(f, n, 14, -777);
        w.font_size = int_field(f, n, 15, -1);
        w.font_style = int_field(f, n, 16, -1);
        w.symbol_size = int_field(f, n, 17, -1);
        w.proximity_symbol_pos = int_field(f, n, 18, -1);
        w.proximity_time = num_field(f, n, 19, 0);
        w.proximity_route = int_field(f, n, 20, -1);
        w.file_attachment_name = text_field(f, n, 21);
        w.proximity_file_attachment_name = text_field(f, n, 22);
        w.proximity_symbol_name = text_field(f, n, 23);
        if (add_waypoint(&w, lat, lon, NULL))
            goto fail;
    }
    fclose(d.f);
    return 0;
fail:
    fclose(d.f);
    return -1;
}

int ozi_load_waypoint_file(const char *path)
{
    if (host_begin())
        return -1;
    return host_end(load_waypoints(path));
}

int ozi_save_waypoint_file(const char *path)
{
    char t[5][OZI_TEXT];
    waypoint *w;
    FILE *f;
    int i;

    if (host_begin())
        return -1;
    if ((f = fopen(path, "w")) == NULL)
        return host_end(host_fail("Cannot write file '%s'", path));
    fprintf(f, "VelreLia Waypoint File Version 1.1\r\nWGS84\r\nReserved 2\r\n\r\n");
    for (i = 0; i < waypoints.count; i++) {
        w = item(&waypoints, i);
        fprintf(f, "%d,%s,%.7f,%.7f,%.7f,%d,1,%d,%d,%d,%s,%d,%d,%d,%.1f,%d,%d,%d,%d,%.7f,%d,"
                "%s,%s,%s\r\n", w->number, escaped(t[0], w->name), w->lat, w->lon, w->date,
                w->symbol, w->map_display_format, w->fore_color, w->back_color,
                escaped(t[1], w->description), w->pointer_direction, w->garmin_display_format,
                w->proximity_distance, w->altitude, w->font_size, w->font_style,
                w->symbol_size, w->proximity_symbol_pos, w->proximity_time,
                w->proximity_route, escaped(t[2], w->file_attachment_name),
                escaped(t[3], w->proximity_file_attachment_name),
                escaped(t[4], w->proximity_symbol_name));
    }
    return host_end(close_written(f, path));
}

int host_navigation_waypoint(char *name, char *description, double *lat, double *lon)
{
    waypoint *w;
    if (waypoints.count == 0)
        return host_fail("There is no waypoint to navigate to");
    w = item(&waypoints, 0);
    host_copy(name, w->name, OZI_TEXT);
    host_copy(description, w->description, OZI_TEXT);
    *lat = w->lat;
    *lon = w->lon;
    return 0;
}

/* ---- Routes, point files, events ---- */

int ozi_clear_routes(void)
{
    if (host_begin())
        return -1;
    clear(&route_points);
    routes = 0;
    return host_end(0);
}

int ozi_save_route_flag(int flag)
{
    if (host_begin())
        return -1;
    route_save_flag = flag;
    return host_end(0);
}

/* Reads the points of a file into l, each owned by owner: the route or point file number. */
static int load_points(data_file *d, list *l, int route_file, int owner)
{
    char *f[MAX_FIELDS];
    point *p;
    int n;

    while (next_line(d)) {
        if (route_file && d->line[0] == 'R') {
            if (split(d->line, f, "sissi", 5) < 0)
                return bad_line(d);
            owner = ++routes;
            continue;
        }
        if (route_file ? d->line[0] != 'W' || owner == 0
                         || (n = split(d->line, f, "siiisdddiiiiisii", 16)) < 0
                       : (n = split(d->line, f, "ddissssd", 2)) < 0)
            return bad_line(d);
        if ((p = append(l)) == NULL)
            return -1;
        p->owner = owner;
        host_copy(p->name, text_field(f, n, route_file ? 4 : 3), OZI_NAME);
        if (file_position(d, f + (route_file ? 5 : 0), &p->lat, &p->lon))
            return -1;
    }
    return 0;
}

int ozi_load_route_file(const char *path)
{
    static const char *layout[] = { "R", "R", NULL };
    data_file d;
    int rc;

    if (host_begin())
        return -1;
    if (open_data(&d, path, "VelreLia Route File Version 1.0", layout))
        return host_end(-1);
    rc = load_points(&d, &route_points, 1, 0);
    fclose(d.f);
    return host_end(rc);
}

int ozi_clear_points(void)
{
    if (host_begin())
        return -1;
    clear(&point_files);
    return host_end(0);
}

int ozi_save_point_flag(int flag)
{
    if (host_begin())
        return -1;
    point_save_flag = flag;
    return host_end(0);
}

int ozi_load_point_file(int number, const char *path)
{
    static const char *layout[] = { "R", "R", NULL };
    char *f[MAX_FIELDS];
    data_file d;
    int rc, i;

    if (host_begin())
        return -1;
    if (open_data(&d, path, "VelreLia Point File Version 1.0", layout))
        return host_end(-1);
    if (!next_line(&d) || split(d.line, f, "iiiiiis", 6) < 0) {
        fclose(d.f);
        return host_end(bad_line(&d));
    }
    /* The file takes the place of point file number. */
    for (i = point_files.count - 1; i >= 0; i--)
        if (((point *)item(&point_files, i))->owner == number)
            delete_at(&point_files, i);
    rc = load_points(&d, &point_files, 0, number);
    fclose(d.f);
    return host_end(rc);
}

int ozi_clear_events(void)
{
    /* No call adds events, so there are none in memory to clear. */
    if (host_begin())
        return -1;
    return host_end(0);
}

/* ---- Tracks ---- */

/* The track numbered number, or NULL with an error. */
static track *find_track(int number)
{
    if (number < 1 || number > MAX_TRACKS) {
        host_fail("Unknown track number %d", number);
        return NULL;
    }
    return &tracks[number];
}

static void clear_track(track *t)
{
    free(t->points);
    memset(t, 0, sizeof *t);
    t->width = 1;
}

int ozi_clear_all_tracks(void)
{
    int i;
    if (host_begin())
        return -1;
    for (i = 1; i <= MAX_TRACKS; i++)
        clear_track(&tracks[i]);
    return host_end(0);
}

int ozi_clear_track(int number)
{
    track *t;
    if (host_begin())
        return -1;
    if ((t = find_track(number)) == NULL)
        return host_end(-1);
    clear_track(t);
    return host_end(0);
}

static int show_all(int shown)
{
    int i;
    if (host_begin())
        return -1;
    for (i = 1; i <= MAX_TRACKS; i++)
        tracks[i].shown = shown;
    return host_end(0);
}

int ozi_show_all_tracks(void)
{
    return show_all(1);
}

int ozi_hide_all_tracks(void)
{
    return show_all(0);
}

/* Sets one setting of a track: which is 's'hown, 't'ype, 'w'idth, 'c'olour or save 'f'lag. */
static int set_track(int number, char which, int value)
{
    track *t;
    if (host_begin())
        return -1;
    if ((t = find_track(number)) == NULL)
        return host_end(-1);
    switch (which) {
    case 's': t->shown = value; break;
    case 't': t->type = value; break;
    case 'w': t->width = value; break;
    case 'c': t->color = value; break;
    case 'f': t->save_flag = value; break;
    }
    return host_end(0);
}

int ozi_show_track(int number)
{
    return set_track(number, 's', 1);
}

int ozi_hide_track(int number)
{
    return set_track(number, 's', 0);
}

int ozi_set_track_type(int number, int type)
{
    return set_track(number, 't', type);
}

int ozi_set_track_width(int number, int width)
{
    return set_track(number, 'w', width);
}

int ozi_set_track_color(int number, int color)
{
    return set_track(number, 'c', color);
}

int ozi_save_track_flag(int number, int flag)
{
    return set_track(number, 'f', flag);
}

int ozi_set_track_description(int number, const char *description)
{
    track *t;
    if (host_begin())
        return -1;
    if ((t = find_track(number)) == NULL)
        return host_end(-1);
    host_copy(t->description, description, OZI_TEXT);
    return host_end(0);
}

/* Appends a point, already in WGS84, to a track. */
static int add_track_point(track *t, double lat, double lon, int new_section, double altitude,
                           double date)
{
    point *p = realloc(t->points, (t->count + 1) * sizeof *p);
    if (p == NULL)
        return host_fail("Out of memory");
    t->points = p;
    p += t->count++;
    memset(p, 0, sizeof *p);
    p->lat = lat;
    p->lon = lon;
    p->new_section = new_section;
    p->altitude = altitude;
    p->date = date;
    return 0;
}

int ozi_add_track_point(int number, const ozi_position *p, int new_section, double altitude,
                        double date)
{
    double lat, lon;
    track *t;
    if (host_begin())
        return -1;
    if ((t = find_track(number)) == NULL || host_wgs84(p, &lat, &lon))
        return host_end(-1);
    return host_end(add_track_point(t, lat, lon, new_section, altitude, date));
}

int ozi_load_track_file(int number, const char *path)
{
    static const char *layout[] = { "Altitude is in Feet", "R", NULL };
    char *f[MAX_FIELDS];
    data_file d;
    double lat, lon;
    track *t;
    int n;

    if (host_begin())
        return -1;
    if ((t = find_track(number)) == NULL
        || open_data(&d, path, "VelreLia Track Point File Version 2.1", layout))
        return host_end(-1);
    if (!next_line(&d) || split(d.line, f, "iiisiiiii", 9) < 0)
        goto bad;
    clear_track(t);
    t->width = atoi(f[1]);
    t->color = atoi(f[2]);
    host_copy(t->description, text_field(f, 9, 3), OZI_TEXT);
    t->type = atoi(f[5]);
    if (!next_line(&d) || split(d.line, f, "i", 1) < 0)
        goto bad;
    while (next_line(&d)) {
        if ((n = split(d.line, f, "ddiddss", 2)) < 0)
            goto bad;
        if (file_position(&d, f, &lat, &lon)
            || add_track_point(t, lat, lon, int_field(f, n, 2, 0) != 0,
                               num_field(f, n, 3, -777), num_field(f, n, 4, 0)))
            goto fail;
    }
    fclose(d.f);
    return host_end(0);
bad:
    bad_line(&d);
fail:
    fclose(d.f);
    return host_end(-1);
}

int ozi_save_track_file(int number, const char *path)
{
    char description[OZI_TEXT], when[32];
    track *t;
    point *p;
    time_t seconds;
    FILE *f;
    int i;

    if (host_begin())
        return -1;
    if ((t = find_track(number)) == NULL)
        return host_end(-1);
    if ((f = fopen(path, "w")) == NULL)
        return host_end(host_fail("Cannot write file '%s'", path));
    fprintf(f, "VelreLia Track Point File Version 2.1\r\nWGS84\r\nAltitude is in Feet\r\n"
            "Reserved 3\r\n0,%d,%d,%s,0,%d,0,0,0\r\n%d\r\n", t->width, t->color,
            escaped(description, t->description), t->type, t->count);
    for (i = 0; i < t->count; i++) {
        p = &t->points[i];
        seconds = (time_t)((p->date - UNIX_DAY) * 86400.0 + 0.5);
        strftime(when, sizeof when, "%d-%b-%y,%H:%M:%S", gmtime(&seconds));
        fprintf(f, "%.7f,%.7f,%d,%.1f,%.7f,%s\r\n", p->lat, p->lon, p->new_section,
                p->altitude, p->date, when);
    }
    return host_end(close_written(f, path));
}

/* ---- Map features and map comments ---- */

static int add_marker(list *l, const char *name, const ozi_position *p, int *number)
{
    marker *m;
    double lat, lon;
    if (host_begin())
        return -1;
    if (host_wgs84(p, &lat, &lon) || (m = append(l)) == NULL)
        return host_end(-1);
    host_copy(m->name, name, OZI_TEXT);
    m->lat = lat;
    m->lon = lon;
    *number = m->number;
    return host_end(0);
}

static int delete_marker(list *l, int number, const char *kind)
{
    int i;
    if (host_begin())
        return -1;
    if ((i = find(l, number, kind)) < 0)
        return host_end(-1);
    delete_at(l, i);
    return host_end(0);
}

static int reposition_marker(list *l, int number, const char *kind, const ozi_position *p)
{
    marker *m;
    int i;
    if (host_begin())
        return -1;
    if ((i = find(l, number, kind)) < 0)
        return host_end(-1);
    m = item(l, i);
    return host_end(host_wgs84(p, &m->lat, &m->lon));
}

static int clear_markers(list *l)
{
    if (host_begin())
        return -1;
    clear(l);
    return host_end(0);
}

int ozi_clear_map_features(void)
{
    return clear_markers(&features);
}

int ozi_add_map_feature(const ozi_map_feature *mf, int *number)
{
    return add_marker(&features, mf->name, &mf->position, number);
}

int ozi_delete_map_feature(int number)
{
    return delete_marker(&features, number, "map feature");
}

int ozi_reposition_map_feature(int number, const ozi_position *p)
{
    return reposition_marker(&features, number, "map feature", p);
}

int ozi_clear_map_comments(void)
{
    return clear_markers(&comments);
}

int ozi_add_map_comment(const ozi_map_comment *mc, int *number)
{
    return add_marker(&comments, mc->name, &mc->position, number);
}

int ozi_delete_map_comment(int number)
{
    return delete_marker(&comments, number, "map comment");
}

int ozi_reposition_map_comment(int number, const ozi_position *p)
{
    return reposition_marker(&comments, number, "map comment", p);
}
