// Stand-in for rdf_psf_lite's map object: anything a layer loads.
package com.velvorix.rdf_psf_lite.map_object;

public class MapObject {
}
