/*
 * Base for callable references that name a member by owner class, name and signature, optionally
 * bound to a receiver. Subclasses supply computeReflected(), and getReflected() caches its result.
 * The detail and call methods delegate through reflectedOrFail(), while name, signature, owner and
 * receiver are answered from the fields directly.
 */
package talvator.PluginTemplate;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

/**
 * Implementation class for `callable references` which support reflection
 */
public abstract class ReflectiveBase implements CallableMember, Serializable {

    public ReflectiveBase() {
        this(NO_RECEIVER);
    }

    protected ReflectiveBase(Object receiver) {
        // Owner, name and signature stay null, so getOwner returns null for such a reference.
        this(receiver, null, null, null, false);
    }

    protected ReflectiveBase(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    public Object getReceiver() {
        return receiver;
    }

    /**
     * Returning this object itself makes every delegating method throw ReflectionUnavailableError.
     */
    protected abstract CallableMember computeReflected();

    /**
     * Returns the reflected callable, computing and caching it on first use.
     *
     * @return the reflected callable
     */


    public CallableMember getReflected() {
        // Reads the cache into a local once, so the null check and the returned value agree.
        CallableMember r = reflection;
        if (r == null) {
            r = computeReflected();
            // Kept only in a transient field, so a deserialized instance recomputes on its first
            // query.
            reflection = r;
        }
        return r;
    }

    /** Returns the reflected callable, or throws if no reflected form other than this one is available. */
    protected CallableMember reflectedOrFail() {
        CallableMember r = getReflected();
        // Identity check: delegating to this object would call these same methods again and
        // recurse without end, so it throws instead.
        if (r == this)
            throw new ReflectionUnavailableError();
        return r;
    }

    public DeclarationContainer getOwner() {
        // isTopLevel picks the container kind for the same Class: true gives
        // topLevelContainer(owner), false gives classContainer(owner).
        return owner == null ? null :
            isTopLevel ? ReflectionHelper.topLevelContainer(owner)
                : ReflectionHelper.classContainer(owner);
    }

    @Override
    public String getName() {
        return name;
    }

    public String getSignature() {
        return signature;
    }



    @Override
    public List<ParameterInfo> getParameters() {
        // Like the methods below, this answers through reflectedOrFail, so it throws when no
        // separate reflected member exists.
        return reflectedOrFail().getParameters();
    }

    @Override
    public TypeInfo getReturnType() {
        return reflectedOrFail().getReturnType();
    }

    @Override
    public List<Annotation> getAnnotations() {
        return reflectedOrFail().getAnnotations();
    }

    @Override
    public List<TypeParameterInfo> getTypeParameters() {
        return reflectedOrFail().getTypeParameters();
    }

    @Override
    public Object call(Object... args) {
        return reflectedOrFail().call(args);
    }

    @Override
    public Object callBy(Map args) throws InstantiationException, InvocationTargetException {
        return reflectedOrFail().callBy(args);
    }

    @Override
    public MemberVisibility getVisibility() {
        return reflectedOrFail().getVisibility();
    }

    @Override
    public boolean isFinal() {
        return reflectedOrFail().isFinal();
    }

    @Override
    public boolean isOpen() {
        return reflectedOrFail().isOpen();
    }

    @Override
    public boolean isAbstract() {
        return reflectedOrFail().isAbstract();
    }

    @Override
    public boolean isSuspend() {
        return reflectedOrFail().isSuspend();
    }

    /**
     * Marker for a reference that has no bound receiver.
     */
    public static final Object NO_RECEIVER = NoReceiver.INSTANCE;

    private static class NoReceiver implements Serializable {
        private static final NoReceiver INSTANCE = new NoReceiver();

        /**
         * Swaps each deserialized copy for INSTANCE, so identity checks against NO_RECEIVER still
         * hold after serialization.
         */
        private Object readResolve() {
            return INSTANCE;
        }
    }


    /** An instance of `Class` claiming ownership of the reference. */
    private final Class owner;

    /** Name of the referenced member. */
    private final String name;

    /** Signature of the referenced member. */
    private final String signature;

    private final boolean isTopLevel;

    /**
     * Transient, so it is not serialized and is rebuilt after deserialization.
     */
    private transient CallableMember reflection;

    /**
     * The bound receiver, or NO_RECEIVER when the reference is unbound.
     */
    protected final Object receiver;
}
