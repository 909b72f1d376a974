// Stand-in for rdf_psf_lite's guidance information, which the plug-in does not read.
package com.velvorix.rdf_psf_lite.router;

public class GuidanceInfo {
}
