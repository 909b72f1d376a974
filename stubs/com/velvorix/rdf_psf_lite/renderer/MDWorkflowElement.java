// Stand-in for rdf_psf_lite's renderer step: the map component calls each on every paint.
package com.velvorix.rdf_psf_lite.renderer;

public interface MDWorkflowElement {
	void render(MDContext context) throws Exception;
}
