/*
 * host.h - internals shared by the files of the libOziAPI STAND-IN (see oziapi.h).
 */
#ifndef HOST_H
#define HOST_H

#include <stddef.h>
#include "oziapi.h"

/* Mean earth radius used for distances, as com.velrelia.LatLon uses it. */
#define HOST_RADIUS 6371008.7714

/* Locks the stand-in's state; fails, unlocked, once VelreLia has been closed. */
int host_begin(void);
/* Unlocks the state and answers rc. */
int host_end(int rc);
/* Sets the calling thread's error text and answers -1. */
int host_fail(const char *format, ...);

/* Copies src into dst of the given size, always ending it. */
void host_copy(char *dst, const char *src, size_t size);
/* Puts the path of the named file in VELRELIA_HOME into out (OZI_TEXT bytes). */
void host_path(char *out, const char *name);

/* Converts any position to a latitude/longitude in WGS84 (host lock held). */
int host_wgs84(const ozi_position *in, double *lat, double *lon);
/* Makes out a latitude/longitude in WGS84. */
void host_latlon(ozi_position *out, double lat, double lon);
/* Distance (m) and bearing (degrees) on the sphere from the first position to the second. */
void host_vector(double lat1, double lon1, double lat2, double lon2,
                 double *distance, double *bearing);
/* The position under a pixel of the view: a latitude/longitude in the map datum and its UTM
   grid reference (host lock held). */
int host_pixel_position(int x, int y, ozi_position *latlon, ozi_position *utm);
/* The first waypoint in memory, the one that the moving map navigates to (host lock held). */
int host_navigation_waypoint(char *name, char *description, double *lat, double *lon);

#endif
