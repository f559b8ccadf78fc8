/*
 * A test helper that reaches the twin packages through reflection, so one parameterized test body
 * serves both. A Twin fixes which copy it stands for, and type fills that name into a format
 * pattern. make and call pick the first public constructor or method whose parameters accept the
 * given arguments. run unwraps reflection's wrapper exception, so tests see the code's own
 * exception.
 */
package kr.co.garvetec;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One copy of a package pair (3gprecorder or wavrecorder): reaches its classes and members by
 * name, so that one test runs against both copies.
 */
public class Twin {
	/**
	 * Parameter rows for JUnit's parameterized runners; each row's single value is the copy name
	 * handed to the test constructor.
	 */
	public static final List<Object[]> BOTH = Arrays.asList(new Object[] { "3gprecorder" }, new Object[] { "wavrecorder" });

	private final String copy;

	public Twin(String copy) {
		this.copy = copy;
	}

	/** The class named as "net_%s.util.SMMessage", with %s the copy. */
	public Class<?> type(String name) throws ClassNotFoundException {
		return Class.forName("kr.co.garvetec." + String.format(name, copy));
	}

	public Object make(String name, Object... args) throws Exception {
		// The arguments are matched against every public constructor of the named class, so the
		// argument types choose the overload.
		return run(pick(type(name).getConstructors(), args), null, args);
	}

	/** Calls a method of target, or a static method where target is a class name. */
	public Object call(Object target, String method, Object... args) throws Exception {
		boolean isStatic = target instanceof String;
		List<Executable> named = new ArrayList<Executable>();
		// A String target is taken as a class-name pattern for a static call; any other object is
		// searched through the public methods of its runtime class.
		for (Method m : (isStatic ? type((String) target) : target.getClass()).getMethods())
			if (m.getName().equals(method))
				named.add(m);
		return run(pick(named.toArray(new Executable[0]), args), isStatic ? null : target, args);
	}

	private static Executable pick(Executable[] candidates, Object[] args) {
		for (Executable e : candidates) {
			Class<?>[] types = e.getParameterTypes();
			boolean fits = types.length == args.length;
			// A null argument fits any parameter. A primitive parameter matches only its exact
			// wrapper class, so an Integer won't fit a long parameter, and 2500L must be passed
			// instead.
			for (int i = 0; fits && i < types.length; i++)
				fits = args[i] == null || (types[i].isPrimitive()
						? MethodType.methodType(types[i]).wrap().returnType() == args[i].getClass()
						: types[i].isInstance(args[i]));
			// The first fit wins, in the order getMethods or getConstructors returns them, so
			// overloads that both accept the arguments aren't ranked.
			if (fits)
				return e;
		}
		throw new IllegalArgumentException("no member for " + Arrays.toString(args));
	}

	private static Object run(Executable e, Object target, Object[] args) throws Exception {
		try {
			return e instanceof Method ? ((Method) e).invoke(target, args) : ((Constructor<?>) e).newInstance(args);
		} catch (InvocationTargetException ite) {
			// A checked or runtime exception from the member is rethrown as itself; when the cause
			// is an Error, the InvocationTargetException is thrown instead.
			throw ite.getCause() instanceof Exception ? (Exception) ite.getCause() : ite;
		}
	}
}
