/*
 * oziapi.h - C API of libOziAPI, a STAND-IN for VelreLia and its API library OziAPI.
 *
 * VelreLia is a Windows map program and cannot run here. This small library takes its place so
 * that the JNI glue (src/main/c) and the Java library can run: it keeps VelreLia's state in
 * memory, converts positions with PROJ, reads its map files, elevation grid, clicks file and
 * serial GPS file from the folder named by the environment variable VELRELIA_HOME, and renders
 * nothing. The README describes each file.
 *
 * Every function that returns int answers 0 on success and -1 on failure; ozi_error() then gives
 * the error text of the calling thread. After ozi_close_program() every call fails with
 * "VelreLia is not running", but ozi_find_ozi() and ozi_get_win_acp().
 * Text crosses in the code page that ozi_get_win_acp() reports. Dates are VelreLia day numbers
 * (days since 30 Dec 1899). Distances are in metres, bearings and angles in degrees.
 */
#ifndef OZIAPI_H
#define OZIAPI_H

/* Size of every text buffer that a function fills. */
#define OZI_TEXT 1024
/* Size of the short text fields of a position. */
#define OZI_NAME 64

/* Kinds of position: a latitude/longitude, or the grid codes of com.velrelia.Grid. */
#define OZI_LATLON 0
#define OZI_GRID_UTM 1
#define OZI_GRID_TM_USER 2
#define OZI_GRID_BNG 3

/* A user-defined transverse Mercator grid. */
typedef struct {
    double lat0, lon0, lat1, lat2, k0, x0, y0;
} ozi_user_grid;

/* A position: a latitude/longitude (grid OZI_LATLON) or a grid reference. */
typedef struct {
    int grid;
    char datum[OZI_NAME];
    double lat, lon;               /* OZI_LATLON */
    char zone[OZI_NAME];           /* grids: UTM zone number, BNG 100 km square letters */
    char hemisphere[OZI_NAME];     /* UTM: "S" south of the equator, else "" */
    double easting, northing;      /* grids, metres */
    ozi_user_grid user;            /* OZI_GRID_TM_USER */
} ozi_position;

/* A waypoint as handed to ozi_add_waypoint. */
typedef struct {
    const char *name;
    int symbol;
    ozi_position position;
    double altitude;               /* -777 is unknown */
    double date;
    int map_display_format, pointer_direction, garmin_display_format;
    int fore_color, back_color, proximity_distance;
    const char *description;
    int font_size, font_style, symbol_size, proximity_symbol_pos;
    double proximity_time;
    int proximity_route;
    const char *file_attachment_name, *proximity_file_attachment_name, *proximity_symbol_name;
} ozi_waypoint;

/* A map feature as handed to ozi_add_map_feature. */
typedef struct {
    const char *name;
    ozi_position position;
    const char *description, *picture_name, *symbol_name, *waypoint_name;
} ozi_map_feature;

/* A map comment as handed to ozi_add_map_comment. */
typedef struct {
    const char *name;
    ozi_position position;
    int fore_color, back_color, width, height, font_size, font_style;
} ozi_map_comment;

/* Callbacks, called on the stand-in's own threads. */
typedef void (*ozi_map_click_fn)(const char *type, int x, int y,
                                 const ozi_position *latlon, const ozi_position *utm);
typedef void (*ozi_object_click_fn)(const char *type, const char *name);
typedef void (*ozi_position_fn)(const ozi_position *latlon);
typedef void (*ozi_odometer_fn)(double distance);

const char *ozi_error(void);

/* Connector */
int ozi_set_timeout(int ms);
int ozi_get_api_version(char *out);
int ozi_get_ozi_version(char *out);
int ozi_get_exe_path(char *out);
int ozi_close_program(void);
int ozi_find_ozi(void);
int ozi_register_status(int *status);
int ozi_get_win_acp(void);

/* Datums and grids */
int ozi_get_map_datum(char *out);
int ozi_to_latlon(const ozi_position *in, const char *datum, ozi_position *out);
int ozi_to_grid(const ozi_position *in, int grid, const char *datum, const ozi_user_grid *user,
                ozi_position *out);

/* Map */
int ozi_refresh_map(void);
int ozi_get_map_file_path(char *out);
int ozi_load_map(const char *path);
int ozi_save_map(const char *path);
int ozi_save_map_flag(int flag);
int ozi_find_map_at_position(const ozi_position *p);
int ozi_center_map(const ozi_position *p, int mark);
int ozi_is_position_on_map(const ozi_position *p, int *on);
int ozi_find_best_map(const ozi_position *p, int colour, const char *palette, char *out);
int ozi_save_map_image(const char *path);
int ozi_get_elevation(const ozi_position *p, double *altitude, char *file, char *resolution);
int ozi_get_pixel_xy(const ozi_position *p, int *x, int *y);

/* Waypoints */
int ozi_add_waypoint(const ozi_waypoint *wp, int *number);
int ozi_get_waypoint_number(const char *name, int *number);
int ozi_delete_waypoint_by_name(const char *name);
int ozi_delete_waypoint(int number);
int ozi_clear_waypoints(void);
int ozi_load_waypoint_file(const char *path);
int ozi_save_waypoint_file(const char *path);
int ozi_save_waypoint_flag(int flag);
int ozi_reposition_waypoint(int number, const ozi_position *p);

/* Routes, point files, events */
int ozi_clear_routes(void);
int ozi_save_route_flag(int flag);
int ozi_load_route_file(const char *path);
int ozi_clear_points(void);
int ozi_save_point_flag(int flag);
int ozi_load_point_file(int number, const char *path);
int ozi_clear_events(void);

/* Tracks */
int ozi_clear_all_tracks(void);
int ozi_clear_track(int number);
int ozi_show_all_tracks(void);
int ozi_hide_all_tracks(void);
int ozi_show_track(int number);
int ozi_hide_track(int number);
int ozi_add_track_point(int number, const ozi_position *p, int new_section, double altitude,
                        double date);
int ozi_set_track_description(int number, const char *description);
int ozi_set_track_type(int number, int type);
int ozi_set_track_width(int number, int width);
int ozi_set_track_color(int number, int color);
int ozi_load_track_file(int number, const char *path);
int ozi_save_track_file(int number, const char *path);
int ozi_save_track_flag(int number, int flag);

/* Map features and map comments */
int ozi_clear_map_features(void);
int ozi_add_map_feature(const ozi_map_feature *mf, int *number);
int ozi_delete_map_feature(int number);
int ozi_reposition_map_feature(int number, const ozi_position *p);
int ozi_clear_map_comments(void);
int ozi_add_map_comment(const ozi_map_comment *mc, int *number);
int ozi_delete_map_comment(int number);
int ozi_reposition_map_comment(int number, const ozi_position *p);

/* Clicks: type is "map_click" or "map_dblclick", or an object click ("wp_click", ...) */
int ozi_map_single_click_on(ozi_map_click_fn fn);
int ozi_map_single_click_off(void);
int ozi_map_double_click_on(ozi_map_click_fn fn);
int ozi_map_double_click_off(void);
int ozi_object_click_on(ozi_object_click_fn fn);
int ozi_object_click_off(void);

/* Moving map, navigation and odometers (which is 1 or 2) */
int ozi_start_moving_map_serial(void);
int ozi_start_moving_map_api(void);
int ozi_send_moving_map_string(const char *sentence);
int ozi_stop_moving_map(void);
int ozi_moving_map_position_on(ozi_position_fn fn);
int ozi_moving_map_position_off(void);
int ozi_gps_to_navigation_waypoint(char *name, char *description, double *distance,
                                   double *bearing);
int ozi_odometer_on(int which, ozi_odometer_fn fn);
int ozi_odometer_off(int which);
int ozi_odometer_reset(int which);
int ozi_odometer_set(int which, double distance);
int ozi_odometer_up(int which);
int ozi_odometer_down(int which);

#endif
