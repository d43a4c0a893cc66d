/*
 * host.c - STAND-IN for VelreLia: the program's state, the connector calls, datums and grids
 * (through PROJ), the map, its view and the elevation grid.
 *
 * Maps and elevation grids are plain files in VELRELIA_HOME; the README gives their layout.
 * Nothing is rendered: the view is a fixed window of VIEW_WIDTH x VIEW_HEIGHT pixels at a fixed
 * scale, and a saved map image is blank.
 */
#include <dirent.h>
#include <math.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <proj.h>
#include "host.h"

#define VIEW_WIDTH 800
#define VIEW_HEIGHT 600
#define VIEW_METRES_PER_PIXEL 10.0
#define METRES_PER_DEGREE (HOST_RADIUS * M_PI / 180.0)

/* The datums that the stand-in knows, each a PROJ definition. */
static const struct {
    const char *name;
    const char *proj;
} datums[] = {
    { "WGS84", "+datum=WGS84" },
    { "Ord Srvy Grt Britn",
      "+ellps=airy +towgs84=446.448,-125.157,542.06,0.15,0.247,0.842,-20.489" },
};

/* Names of the grid codes 1 to 14, as com.velrelia.Grid names them. */
static const char *grid_names[] = {
    "Lat/Lon", "UTM Grid", "TM (User) Grid", "British National Grid", "Irish Grid",
    "New Zealand Grid", "Swedish", "Swiss Grid", "France I Grid", "France II Grid",
    "France III Grid", "France IV Grid", "Italy 1 Grid", "Italy 2 Grid", "Vicmap TM Grid",
};

/* A map: its datum and the latitudes and longitudes of its edges in that datum. */
typedef struct {
    char path[OZI_TEXT];
    char datum[OZI_NAME];
    double north, west, south, east;
} map_file;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static __thread char error_text[OZI_TEXT];
static volatile int running = 1;
static int timeout_ms = 1000;
static int map_save_flag;
static int map_loaded;
static map_file map = { "", "WGS84", 0, 0, 0, 0 };
/* Centre of the view, in the map datum, and whether a mark is shown there. */
static double view_lat, view_lon;
static int view_mark;
static PJ_CONTEXT *proj;

/* ---- Shared helpers ---- */

int host_begin(void)
{
    pthread_mutex_lock(&lock);
    if (!running) {
        pthread_mutex_unlock(&lock);
        return host_fail("VelreLia is not running");
    }
    if (proj == NULL) {
        proj = proj_context_create();
        proj_log_level(proj, PJ_LOG_NONE);
    }
    return 0;
}

int host_end(int rc)
{
    pthread_mutex_unlock(&lock);
    return rc;
}

int host_fail(const char *format, ...)
{
    va_list args;
    va_start(args, format);
    vsnprintf(error_text, sizeof error_text, format, args);
    va_end(args);
    return -1;
}

const char *ozi_error(void)
{
    return error_text;
}

void host_copy(char *dst, const char *src, size_t size)
{
    snprintf(dst, size, "%s", src);
}

void host_path(char *out, const char *name)
{
    const char *home = getenv("VELRELIA_HOME");
    snprintf(out, OZI_TEXT, "%s/%s", home != NULL ? home : ".", name);
}

/* ---- Connector ---- */

int ozi_set_timeout(int ms)
{
    if (host_begin())
        return -1;
    timeout_ms = ms;
    return host_end(0);
}

int ozi_get_api_version(char *out)
{
    if (host_begin())
        return -1;
    host_copy(out, "OziAPI stand-in 1.0", OZI_TEXT);
    return host_end(0);
}

int ozi_get_ozi_version(char *out)
{
    if (host_begin())
        return -1;
    host_copy(out, "VelreLia stand-in 1.0", OZI_TEXT);
    return host_end(0);
}

int ozi_get_exe_path(char *out)
{
    const char *home = getenv("VELRELIA_HOME");
    if (host_begin())
        return -1;
    host_copy(out, home != NULL ? home : ".", OZI_TEXT);
    return host_end(0);
}

int ozi_close_program(void)
{
    if (host_begin())
        return -1;
    /* The stand-in's threads see this and end. */
    running = 0;
    return host_end(0);
}

int ozi_find_ozi(void)
{
    return running;
}

int ozi_register_status(int *status)
{
    if (host_begin())
        return -1;
    /* The licence check of the stand-in: never registered. */
    *status = 0;
    return host_end(0);
}

int ozi_get_win_acp(void)
{
    /* The Windows ANSI code page, Western European: a system setting, not VelreLia's. */
    return 1252;
}

/* ---- Datums and grids ---- */

static const char *datum_proj(const char *name)
{
    size_t i;
    for (i = 0; i < sizeof datums / sizeof datums[0]; i++)
        if (strcmp(datums[i].name, name) == 0)
            return datums[i].proj;
    host_fail("Unknown datum '%s'", name);
    return NULL;
}

/* Writes into out the PROJ definition of a coordinate system: a grid on a datum. */
static int crs(char *out, int grid, const char *datum, const char *zone, const char *hemisphere,
               const ozi_user_grid *user)
{
    const char *def;
    int utm_zone;
    char extra;

    if (grid == OZI_GRID_BNG)
        datum = "Ord Srvy Grt Britn";
    if ((def = datum_proj(datum)) == NULL)
        return -1;
    switch (grid) {
    case OZI_LATLON:
        snprintf(out, OZI_TEXT, "+proj=longlat %s +no_defs +type=crs", def);
        return 0;
    case OZI_GRID_UTM:
        if (sscanf(zone, "%d%c", &utm_zone, &extra) != 1 || utm_zone < 1 || utm_zone > 60)
            return host_fail("Invalid UTM zone '%s'", zone);
        snprintf(out, OZI_TEXT, "+proj=utm +zone=%d%s %s +no_defs +type=crs", utm_zone,
                 strcmp(hemisphere, "S") == 0 ? " +south" : "", def);
        return 0;
    case OZI_GRID_BNG:
        snprintf(out, OZI_TEXT, "+proj=tmerc +lat_0=49 +lon_0=-2 +k=0.9996012717 +x_0=400000 "
                 "+y_0=-100000 %s +units=m +no_defs +type=crs", def);
        return 0;
    case OZI_GRID_TM_USER:
        snprintf(out, OZI_TEXT, "+proj=tmerc +lat_0=%.12g +lon_0=%.12g +k=%.12g +x_0=%.12g "
                 "+y_0=%.12g %s +units=m +no_defs +type=crs", user->lat0, user->lon0, user->k0,
                 user->x0, user->y0, def);
        return 0;
    }
    if (grid > 0 && grid < (int)(sizeof grid_names / sizeof grid_names[0]))
        return host_fail("Grid '%s' is not supported", grid_names[grid]);
    return host_fail("Unknown grid %d", grid);
}

/* Transforms x, y (longitude/latitude or easting/northing) from one system to the other. */
static int transform(const char *from, const char *to, double *x, double *y)
{
    PJ *pj, *norm;
    PJ_COORD c;

    pj = proj_create_crs_to_crs(proj, from, to, NULL);
    if (pj == NULL)
        return host_fail("Cannot convert from '%s' to '%s'", from, to);
    norm = proj_normalize_for_visualization(proj, pj);
    proj_destroy(pj);
    if (norm == NULL)
        return host_fail("Cannot convert from '%s' to '%s'", from, to);
    c = proj_trans(norm, PJ_FWD, proj_coord(*x, *y, 0, 0));
    proj_destroy(norm);
    if (!isfinite(c.xy.x) || !isfinite(c.xy.y))
        return host_fail("Position cannot be converted");
    *x = c.xy.x;
    *y = c.xy.y;
    return 0;
}

/* The full easting and northing of a BNG grid reference (square letters + metres in it). */
static int bng_full(const ozi_position *p, double *easting, double *northing)
{
    int l1, l2, e100k, n100k;

    if (strlen(p->zone) != 2)
        return host_fail("Invalid BNG square '%s'", p->zone);
    l1 = (p->zone[0] & ~0x20) - 'A';
    l2 = (p->zone[1] & ~0x20) - 'A';
    /* The letter I is not used. */
    if (l1 > 7)
        l1--;
    if (l2 > 7)
        l2--;
    e100k = ((l1 - 2) % 5) * 5 + l2 % 5;
    n100k = (19 - (l1 / 5) * 5) - l2 / 5;
    if (l1 < 0 || l1 > 24 || l2 < 0 || l2 > 24 || e100k < 0 || e100k > 6 || n100k < 0
        || n100k > 12)
        return host_fail("Invalid BNG square '%s'", p->zone);
    *easting = e100k * 100000.0 + p->easting;
    *northing = n100k * 100000.0 + p->northing;
    return 0;
}

/* Splits a full BNG easting and northing into square letters and metres inside the square. */
static int bng_square(double easting, double northing, ozi_position *out)
{
    int e100k = (int)floor(easting / 100000), n100k = (int)floor(northing / 100000), l1, l2;

    if (e100k < 0 || e100k > 6 || n100k < 0 || n100k > 12)
        return host_fail("Position is outside the British National Grid");
    l1 = (19 - n100k) - (19 - n100k) % 5 + (e100k + 10) / 5;
    l2 = (19 - n100k) * 5 % 25 + e100k % 5;
    if (l1 > 7)
        l1++;
    if (l2 > 7)
        l2++;
    snprintf(out->zone, OZI_NAME, "%c%c", 'A' + l1, 'A' + l2);
    out->easting = easting - e100k * 100000.0;
    out->northing = northing - n100k * 100000.0;
    return 0;
}

/* Converts a position to a latitude/longitude in the given datum (host lock held). */
static int convert_latlon(const ozi_position *in, const char *datum, ozi_position *out)
{
    char from[OZI_TEXT], to[OZI_TEXT];
    double x, y;

    if (crs(from, in->grid, in->datum, in->zone, in->hemisphere, &in->user)
        || crs(to, OZI_LATLON, datum, "", "", NULL))
        return -1;
    if (in->grid == OZI_LATLON) {
        x = in->lon;
        y = in->lat;
    } else if (in->grid == OZI_GRID_BNG) {
        if (bng_full(in, &x, &y))
            return -1;
    } else {
        x = in->easting;
        y = in->northing;
    }
    if (transform(from, to, &x, &y))
        return -1;
    memset(out, 0, sizeof *out);
    out->grid = OZI_LATLON;
    host_copy(out->datum, datum, OZI_NAME);
    out->lat = y;
    out->lon = x;
    return 0;
}

/* Converts a position to a grid reference on the given grid and datum (host lock held). */
static int convert_grid(const ozi_position *in, int grid, const char *datum,
                        const ozi_user_grid *user, ozi_position *out)
{
    ozi_position ll;
    char from[OZI_TEXT], to[OZI_TEXT];
    double x, y;

    if (grid == OZI_GRID_BNG)
        datum = "Ord Srvy Grt Britn";
    if (grid == OZI_GRID_TM_USER && user == NULL)
        return host_fail("A user grid needs its definition");
    if (convert_latlon(in, datum, &ll))
        return -1;
    memset(out, 0, sizeof *out);
    out->grid = grid;
    host_copy(out->datum, datum, OZI_NAME);
    if (grid == OZI_GRID_UTM) {
        snprintf(out->zone, OZI_NAME, "%d", (int)floor((ll.lon + 180.0) / 6.0) % 60 + 1);
        host_copy(out->hemisphere, ll.lat < 0 ? "S" : "", OZI_NAME);
    }
    if (grid == OZI_GRID_TM_USER)
        out->user = *user;
    if (crs(from, OZI_LATLON, datum, "", "", NULL)
        || crs(to, grid, datum, out->zone, out->hemisphere, user))
        return -1;
    x = ll.lon;
    y = ll.lat;
    if (transform(from, to, &x, &y))
        return -1;
    if (grid == OZI_GRID_BNG)
        return bng_square(x, y, out);
    out->easting = x;
    out->northing = y;
    return 0;
}

int ozi_get_map_datum(char *out)
{
    if (host_begin())
        return -1;
    host_copy(out, map.datum, OZI_TEXT);
    return host_end(0);
}

int ozi_to_latlon(const ozi_position *in, const char *datum, ozi_position *out)
{
    if (host_begin())
        return -1;
    return host_end(convert_latlon(in, datum, out));
}

int ozi_to_grid(const ozi_position *in, int grid, const char *datum, const ozi_user_grid *user,
                ozi_position *out)
{
    if (host_begin())
        return -1;
    return host_end(convert_grid(in, grid, datum, user, out));
}

int host_wgs84(const ozi_position *in, double *lat, double *lon)
{
    ozi_position ll;
    if (convert_latlon(in, "WGS84", &ll))
        return -1;
    *lat = ll.lat;
    *lon = ll.lon;
    return 0;
}

void host_latlon(ozi_position *out, double lat, double lon)
{
    memset(out, 0, sizeof *out);
    out->grid = OZI_LATLON;
    host_copy(out->datum, "WGS84", OZI_NAME);
    out->lat = lat;
    out->lon = lon;
}

void host_vector(double lat1, double lon1, double lat2, double lon2,
                 double *distance, double *bearing)
{
    double r = M_PI / 180.0, dlat = (lat2 - lat1) * r, dlon = (lon2 - lon1) * r, h, b;

    /* The haversine formula on a sphere. */
    h = sin(dlat / 2) * sin(dlat / 2)
        + sin(dlon / 2) * sin(dlon / 2) * cos(lat1 * r) * cos(lat2 * r);
    *distance = 2.0 * atan2(sqrt(h), sqrt(1 - h)) * HOST_RADIUS;
    b = atan2(sin(dlon) * cos(lat2 * r),
              cos(lat1 * r) * sin(lat2 * r) - sin(lat1 * r) * cos(lat2 * r) * cos(dlon)) / r;
    *bearing = fmod(b + 360.0, 360.0);
}

/* ---- Map ---- */

/* Reads a map file: "datum=NAME", "nw=LAT,LON" and "se=LAT,LON" lines, in any order. */
static int read_map(const char *path, map_file *m)
{
    FILE *f = fopen(path, "r");
    char line[OZI_TEXT];
    int found = 0;

    if (f == NULL)
        return host_fail("Cannot open map file '%s'", path);
    memset(m, 0, sizeof *m);
    host_copy(m->path, path, OZI_TEXT);
    while (fgets(line, sizeof line, f) != NULL) {
        line[strcspn(line, "\r\n")] = '\0';
        if (strncmp(line, "datum=", 6) == 0) {
            host_copy(m->datum, line + 6, OZI_NAME);
            found |= 1;
        } else if (sscanf(line, "nw=%lf,%lf", &m->north, &m->west) == 2) {
            found |= 2;
        } else if (sscanf(line, "se=%lf,%lf", &m->south, &m->east) == 2) {
            found |= 4;
        }
    }
    fclose(f);
    if (found != 7 || m->north <= m->south || m->east <= m->west)
        return host_fail("Invalid map file '%s'", path);
    return datum_proj(m->datum) == NULL ? -1 : 0;
}

/* Answers in *on whether the position lies on the map m. */
static int on_map(const map_file *m, const ozi_position *p, int *on)
{
    ozi_position ll;
    if (convert_latlon(p, m->datum, &ll))
        return -1;
    *on = ll.lat <= m->north && ll.lat >= m->south && ll.lon >= m->west && ll.lon <= m->east;
    return 0;
}

/* Finds the smallest map in VELRELIA_HOME that holds the position. */
static int best_map(const ozi_position *p, map_file *best)
{
    char home[OZI_TEXT], path[OZI_TEXT];
    struct dirent *e;
    DIR *dir;
    map_file m;
    size_t n;
    int on, found = 0;

    host_path(home, "");
    if ((dir = opendir(home)) == NULL)
        return host_fail("Cannot read the folder '%s'", home);
    while ((e = readdir(dir)) != NULL) {
        n = strlen(e->d_name);
        if (n < 4 || strcmp(e->d_name + n - 4, ".map") != 0)
            continue;
        host_path(path, e->d_name);
        if (read_map(path, &m) || on_map(&m, p, &on)) {
            closedir(dir);
            return -1;
        }
        if (on && (!found || (m.north - m.south) * (m.east - m.west)
                             < (best->north - best->south) * (best->east - best->west))) {
            *best = m;
            found = 1;
        }
    }
    closedir(dir);
    return found ? 0 : host_fail("No map holds the position");
}

/* Makes m the loaded map, its centre the centre of the view. */
static void show_map(const map_file *m)
{
    map = *m;
    map_loaded = 1;
    view_lat = (m->north + m->south) / 2;
    view_lon = (m->west + m->east) / 2;
    view_mark = 0;
}

int ozi_refresh_map(void)
{
    if (host_begin())
        return -1;
    return host_end(0);
}

int ozi_get_map_file_path(char *out)
{
    if (host_begin())
        return -1;
    host_copy(out, map.path, OZI_TEXT);
    return host_end(0);
}

int ozi_load_map(const char *path)
{
    map_file m;
    if (host_begin())
        return -1;
    if (read_map(path, &m))
        return host_end(-1);
    show_map(&m);
    return host_end(0);
}

int ozi_save_map(const char *path)
{
    FILE *f;
    if (host_begin())
        return -1;
    if (!map_loaded)
        return host_end(host_fail("No map is loaded"));
    if ((f = fopen(path, "w")) == NULL)
        return host_end(host_fail("Cannot write map file '%s'", path));
    fprintf(f, "datum=%s\nnw=%.7f,%.7f\nse=%.7f,%.7f\n", map.datum, map.north, map.west,
            map.south, map.east);
    if (fclose(f) != 0)
        return host_end(host_fail("Cannot write map file '%s'", path));
    return host_end(0);
}

int ozi_save_map_flag(int flag)
{
    if (host_begin())
        return -1;
    map_save_flag = flag;
    return host_end(0);
}

int ozi_find_map_at_position(const ozi_position *p)
{
    map_file m;
    if (host_begin())
        return -1;
    if (best_map(p, &m))
        return host_end(-1);
    show_map(&m);
    return host_end(0);
}

int ozi_find_best_map(const ozi_position *p, int colour, const char *palette, char *out)
{
    map_file m;
    if (host_begin())
        return -1;
    if (best_map(p, &m))
        return host_end(-1);
    host_copy(out, m.path, OZI_TEXT);
    return host_end(0);
}

int ozi_center_map(const ozi_position *p, int mark)
{
    ozi_position ll;
    if (host_begin())
        return -1;
    if (convert_latlon(p, map.datum, &ll))
        return host_end(-1);
    view_lat = ll.lat;
    view_lon = ll.lon;
    view_mark = mark;
    return host_end(0);
}

int ozi_is_position_on_map(const ozi_position *p, int *on)
{
    if (host_begin())
        return -1;
    *on = 0;
    return host_end(map_loaded ? on_map(&map, p, on) : 0);
}

/* Writes a little-endian number of the given size in bytes. */
static void put_le(FILE *f, unsigned long value, int size)
{
    while (size-- > 0) {
        fputc((int)(value & 0xff), f);
        value >>= 8;
    }
}

int ozi_save_map_image(const char *path)
{
    unsigned long row = VIEW_WIDTH * 3, image = row * VIEW_HEIGHT, i;
    FILE *f;

    if (host_begin())
        return -1;
    if ((f = fopen(path, "wb")) == NULL)
        return host_end(host_fail("Cannot write image file '%s'", path));
    /* A blank (white) 24-bit BMP of the window's size: the renderer is not rebuilt. */
    fputs("BM", f);
    put_le(f, 54 + image, 4);
    put_le(f, 0, 4);
    put_le(f, 54, 4);
    put_le(f, 40, 4);
    put_le(f, VIEW_WIDTH, 4);
    put_le(f, VIEW_HEIGHT, 4);
    put_le(f, 1, 2);
    put_le(f, 24, 2);
    put_le(f, 0, 4);
    put_le(f, image, 4);
    put_le(f, 2835, 4);
    put_le(f, 2835, 4);
    put_le(f, 0, 4);
    put_le(f, 0, 4);
    for (i = 0; i < image; i++)
        fputc(0xff, f);
    if (fclose(f) != 0)
        return host_end(host_fail("Cannot write image file '%s'", path));
    return host_end(0);
}

int ozi_get_pixel_xy(const ozi_position *p, int *x, int *y)
{
    ozi_position ll;
    if (host_begin())
        return -1;
    if (convert_latlon(p, map.datum, &ll))
        return host_end(-1);
    *x = (int)lround(VIEW_WIDTH / 2 + (ll.lon - view_lon) * METRES_PER_DEGREE
                     * cos(view_lat * M_PI / 180) / VIEW_METRES_PER_PIXEL);
    *y = (int)lround(VIEW_HEIGHT / 2 - (ll.lat - view_lat) * METRES_PER_DEGREE
                     / VIEW_METRES_PER_PIXEL);
    return host_end(0);
}

int host_pixel_position(int x, int y, ozi_position *latlon, ozi_position *utm)
{
    memset(latlon, 0, sizeof *latlon);
    latlon->grid = OZI_LATLON;
    host_copy(latlon->datum, map.datum, OZI_NAME);
    latlon->lat = view_lat + (VIEW_HEIGHT / 2 - y) * VIEW_METRES_PER_PIXEL / METRES_PER_DEGREE;
    latlon->lon = view_lon + (x - VIEW_WIDTH / 2) * VIEW_METRES_PER_PIXEL
                  / (METRES_PER_DEGREE * cos(view_lat * M_PI / 180));
    return convert_grid(latlon, OZI_GRID_UTM, map.datum, NULL, utm);
}

/* ---- Elevation ---- */

/* Looks the WGS84 position up in one ESRI ASCII grid; answers 1 when the grid holds it. */
static int grid_lookup(const char *path, double lat, double lon, double *altitude,
                       double *cellsize)
{
    FILE *f = fopen(path, "r");
    char key[64];
    double value, x = 0, y = 0;
    long ncols = 0, nrows = 0, row, col, i;
    int centre = 0;

    if (f == NULL)
        return host_fail("Cannot open elevation grid '%s'", path);
    *cellsize = 0;
    /* Header lines are "key value"; the cell values start at the first number. */
    while (fscanf(f, " %63[A-Za-z_] %lf", key, &value) == 2) {
        if (strcasecmp(key, "ncols") == 0)
            ncols = (long)value;
        else if (strcasecmp(key, "nrows") == 0)
            nrows = (long)value;
        else if (strcasecmp(key, "xllcorner") == 0 || strcasecmp(key, "xllcenter") == 0)
            x = value, centre = strcasecmp(key, "xllcenter") == 0;
        else if (strcasecmp(key, "yllcorner") == 0 || strcasecmp(key, "yllcenter") == 0)
            y = value;
        else if (strcasecmp(key, "cellsize") == 0)
            *cellsize = value;
    }
    if (ncols <= 0 || nrows <= 0 || *cellsize <= 0) {
        fclose(f);
        return host_fail("Invalid elevation grid '%s'", path);
    }
    if (centre) {
        x -= *cellsize / 2;
        y -= *cellsize / 2;
    }
    col = (long)floor((lon - x) / *cellsize);
    row = nrows - 1 - (long)floor((lat - y) / *cellsize);
    if (col < 0 || col >= ncols || row < 0 || row >= nrows) {
        fclose(f);
        return 0;
    }
    /* Rows run from north to south. */
    for (i = 0; i <= row * ncols + col; i++) {
        if (fscanf(f, "%lf", altitude) != 1) {
            fclose(f);
            return host_fail("Invalid elevation grid '%s'", path);
        }
    }
    fclose(f);
    return 1;
}

int ozi_get_elevation(const ozi_position *p, double *altitude, char *file, char *resolution)
{
    char home[OZI_TEXT], path[OZI_TEXT];
    struct dirent *e;
    double lat, lon, cellsize = 0;
    DIR *dir;
    size_t n;
    int rc = 0, grids = 0;

    if (host_begin())
        return -1;
    if (host_wgs84(p, &lat, &lon))
        return host_end(-1);
    host_path(home, "");
    if ((dir = opendir(home)) == NULL)
        return host_end(host_fail("Cannot read the folder '%s'", home));
    while (rc == 0 && (e = readdir(dir)) != NULL) {
        n = strlen(e->d_name);
        if (n < 4 || strcmp(e->d_name + n - 4, ".asc") != 0)
            continue;
        grids++;
        host_path(path, e->d_name);
        if ((rc = grid_lookup(path, lat, lon, altitude, &cellsize)) == 1) {
            host_copy(file, e->d_name, OZI_TEXT);
            snprintf(resolution, OZI_TEXT, "%g", cellsize);
        }
    }
    closedir(dir);
    if (rc == 0 && grids == 0)
        rc = host_fail("No elevation grid in '%s'", home);
    else if (rc == 0)
        rc = host_fail("Position is outside the elevation grid");
    return host_end(rc < 0 ? -1 : 0);
}
