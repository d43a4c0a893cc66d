package com.velrelia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The connector calls. Surefire runs each test class in a JVM of its own, so closing VelreLia here
 * leaves the other classes' stand-in running.
 */
class ConnectorTest {

    @Test
    void connectorCallsAnswerUntilTheProgramIsClosed() throws OziException {
        OziAPI.setTimeout(500);
        assertTrue(OziAPI.getApiVersion().contains("stand-in"));
        assertTrue(OziAPI.getOziVersion().contains("stand-in"));
        assertEquals(System.getenv("VELRELIA_HOME"), OziAPI.getExePath());
        assertTrue(OziAPI.findOzi());
        // The licence check: the stand-in is never registered.
        assertEquals(0, OziAPI.registerStatus());
        assertEquals(1252, OziAPI.getWinACP());

        OziAPI.closeProgram();
        assertFalse(OziAPI.findOzi());
        OziException e = assertThrows(OziException.class, OziAPI::getMapDatum);
        assertEquals("VelreLia is not running", e.getMessage());
        assertThrows(OziException.class, () -> OziAPI.registerStatus());
    }
}
