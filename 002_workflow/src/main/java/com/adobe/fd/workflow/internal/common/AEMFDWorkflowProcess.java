/*
 * Base for the workflow steps. execute builds a Sling resource resolver from the JCR session
 * behind the workflow session, runs the subclass's internal_execute through
 * ResourceResolverHelper.callWith with that resolver, and closes the resolver at the end. Any
 * exception from setup or from the subclass is logged at debug level and rethrown as a
 * WorkflowException that carries only the original message. Both injected services are set through
 * the bind/unbind methods, and if either is unbound, execute fails with a WorkflowException.
 * getResourceResolver gives subclasses the same kind of session-backed resolver, which the caller
 * must close.
 */
package com.adobe.fd.workflow.internal.common;

import com.adobe.granite.resourceresolverhelper.ResourceResolverHelper;
import com.adobe.granite.workflow.WorkflowException;
import com.adobe.granite.workflow.WorkflowSession;
import com.adobe.granite.workflow.exec.WorkItem;
import com.adobe.granite.workflow.exec.WorkflowProcess;
import com.adobe.granite.workflow.metadata.MetaDataMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.jcr.Session;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Reference;
import org.apache.sling.api.resource.ResourceResolver;
import org.apache.sling.api.resource.ResourceResolverFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component
public abstract class AEMFDWorkflowProcess implements WorkflowProcess {
	/**
	 * Static and named after the base class, so these lines are logged under the base class name
	 * rather than the subclass name.
	 */
	private static Logger logger = LoggerFactory.getLogger(AEMFDWorkflowProcess.class);

	@Reference
	protected ResourceResolverHelper resourceResolverHelper;
	
	@Reference
	protected ResourceResolverFactory resourceResolverFactory;

	@Override
	public void execute(final WorkItem workItem, final WorkflowSession workflowSession, final MetaDataMap metaDataMap) throws WorkflowException {

		// Declared outside the try so the finally block can close it. It stays null if creating
		// the resolver throws, and then the close is skipped.
		ResourceResolver slingResolver = null;
		try {
			// getClass() returns the concrete subclass, so the log names the step that actually
			// runs.
			logger.info("formsWorkflowStep=" + this.getClass().getSimpleName());
			logger.debug("metaDataMap =" + metaDataMap);
			
			// The "user.jcr.session" key makes the factory wrap the workflow session's own JCR
			// session, so the step works with that session's permissions.
			slingResolver = resourceResolverFactory.getResourceResolver(Collections.<String,Object>singletonMap("user.jcr.session", workflowSession.adaptTo(Session.class)));
			logger.debug("resourceresolver = " + slingResolver);
			logger.debug("resolverhelper = " + resourceResolverHelper);

			// internal_execute runs inside callWith, so code that asks the helper for the current
			// resolver during the call gets slingResolver.
			resourceResolverHelper.callWith(slingResolver, new Callable<Void>() {
				@Override
				public Void call() throws WorkflowException {
					/*
					 * call the internal execution logic with the resolver of the workflow session
					 */
					internal_execute(workItem, workflowSession, metaDataMap);

					// A Callable<Void> has to return something, and null is the only Void value.
					return null;
				}
			});

		} catch (Exception e) {
			// This also catches WorkflowExceptions thrown by the subclass and wraps them again.
			// The new exception keeps only the message, and the stack trace appears only at debug
			// level.
			logger.debug("Exception : ",e);
			throw new WorkflowException(e.getMessage());
		} finally {
			// The resolver was created here, so execute owns it and closes it on both success and
			// failure.
			if (slingResolver != null) {
				slingResolver.close();
			}
		}

	}

	/**
	 * Returns a new resolver that the caller owns and must close. On failure the message is fixed
	 * and the cause is logged only at debug level.
	 */
	protected ResourceResolver getResourceResolver(Session session) throws WorkflowException {

		try {
			Map<String, Object> authenticationMap = new HashMap<String, Object>();
			authenticationMap.put("user.jcr.session", session); // resolver backed by the given JCR session

			return resourceResolverFactory.getResourceResolver(authenticationMap);

		} catch (Exception e) {
			logger.debug("Exception in getting Resource Resolver", e);
			throw new WorkflowException("Exception in getting Resource Resolver");
		}

	}

	/*
	 * abstract method to be implemented by the derived classes
	 */
	protected abstract void internal_execute(WorkItem workItem, WorkflowSession session, MetaDataMap map)
			throws WorkflowException;

	protected void bindResourceResolverHelper(final ResourceResolverHelper helper) {
		resourceResolverHelper = helper;
	}

	protected void unbindResourceResolverHelper(final ResourceResolverHelper helper) {
		// The field is cleared only when the same instance is unbound, so a late unbind of a
		// replaced helper does not null out the newer one.
		if (resourceResolverHelper == helper) {
			resourceResolverHelper = null;
		}
	}
	
	protected void bindResourceResolverFactory(final ResourceResolverFactory factory) {
		resourceResolverFactory = factory;
	}

	protected void unbindResourceResolverFactory(final ResourceResolverFactory factory) {
		if (resourceResolverFactory == factory) {
			resourceResolverFactory = null;
		}
	}
}
