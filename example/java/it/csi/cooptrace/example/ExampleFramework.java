/*
 * Example: plays the cooperative-services framework's part, and no more, for a PdTracingHandler
 * on the client side and a PaTracingHandler on the service side. The service side runs on its
 * own thread, as on a server, and everything that crosses between the two sides is serialized,
 * as over the wire.
 */
package it.csi.cooptrace.example;

import it.csi.cooptrace.business.handler.PaTracingHandler;
import it.csi.cooptrace.business.handler.PdTracingHandler;
import it.csi.csi.pfh.FHInfo;
import it.csi.csi.pfh.FHResult;
import it.csi.csi.util.Param;
import it.csi.csi.wrapper.CSIException;
import it.csi.csi.wrapper.UserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExampleFramework {

	public static final String SERVER_THREAD = "pa-server";

	private final PdTracingHandler pd;
	private final PaTracingHandler pa;
	private final ExecutorService server =
		Executors.newSingleThreadExecutor(task -> new Thread(task, SERVER_THREAD));

	public ExampleFramework(String componentName) {
		pd = new PdTracingHandler(new FHInfo("pdTracing", props(componentName)));
		pa = new PaTracingHandler(new FHInfo("paTracing", props(componentName)));
	}

	private static Properties props(String componentName) {
		Properties props = new Properties();
		props.setProperty("componentname", componentName);
		props.setProperty("interfacename", "SquareService");
		props.setProperty("callername", "exampleClient");
		return props;
	}

	/**
	 * One call through the delegated port (PD) to the application port (PA) and back.
	 */
	public FHResult call(String input) throws Exception {
		Param[] params = { new Param("number", String.class, input, "") };
		Hashtable bag = new Hashtable();
		FHResult request = pd.doOnInvokeSynch("square", params,
			new FHResult("square", null, params, null), bag, true);
		Object sent = overTheWire(request);
		FHResult reply = server.submit(() -> (FHResult) overTheWire(serve((FHResult) sent))).get();
		return pd.doOnInvokeSynch("square", params, reply, bag, false);
	}

	private FHResult serve(FHResult request) throws CSIException {
		Hashtable bag = new Hashtable();
		FHResult toInvoke = pa.doOnInvokeSynch(request.getMethodName(), request.getParams(),
			request, bag, true);
		FHResult result;
		try {
			result = new FHResult(toInvoke.getMethodName(), invoke(toInvoke.getParams()),
				toInvoke.getParams(), null);
		} catch (CSIException e) {
			result = new FHResult(toInvoke.getMethodName(), null, toInvoke.getParams(), e);
		}
		return pa.doOnInvokeSynch(toInvoke.getMethodName(), toInvoke.getParams(), result, bag,
			false);
	}

	/**
	 * The service method: the square of the number in the first param.
	 */
	protected Object invoke(Param[] params) throws CSIException {
		String number = (String) params[0].getValue();
		try {
			long value = Long.parseLong(number);
			return String.valueOf(value * value);
		} catch (NumberFormatException e) {
			throw new UserException("not a number: " + number);
		}
	}

	private static Object overTheWire(Object value) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(value);
		out.close();
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	public void shutdown() {
		server.shutdown();
	}
}
