package com.velrelia;

import java.util.ArrayList;

/**
 * Represents an VelreLia route: a named list of {@link RoutePoint}s, as read and written by
 * {@link RouteFile}.
 */
public class Route extends ArrayList<RoutePoint> {

	/**
	 * Route name.
	 */
	protected final String name;

	/**
	 * Route description.
	 */
	protected final String description;

	/**
	 * Route line colour.
	 */
	protected final int color;

	private static final long serialVersionUID = 1L;

	/**
	 * Creates an empty route with the specified properties.
	 * 
	 * @param name See {@link #getName}
	 * @param description See {@link #getDescription}
	 * @param color See {@link #getColor}
	 */
	public Route(String name, String description, int color) {
		this.name = name;
		this.description = description;
		this.color = color;
	}

	/**
	 * Gets the route name.
	 * 
	 * @return The route name
	 */
	public String getName() { return name; }

	/**
	 * Gets the route description.
	 * 
	 * @return The route description
	 */
	public String getDescription() { return description; }

	/**
	 * Gets the route line colour.
	 * 
	 * @return The route line colour
	 */
	public int getColor() { return color; }
}
