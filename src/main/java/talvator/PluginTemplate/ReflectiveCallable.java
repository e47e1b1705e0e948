package talvator.PluginTemplate;

import java.io.Serializable;

/**
 * Reference to a callable member with a fixed arity, compared by receiver,
 * owner, name, signature and flags.
 */
public class ReflectiveCallable implements ArityProvider, Serializable {

    /**
     * An instance of `Class` claiming ownership of the reference.
     * `null` if the owner is irrelevant.
     */
    private final Class owner;

    /** Name of the referenced member. */
    private final String name;

    /** Signature of the referenced member. */
    private final String signature;

    /**
     * Taken from bit 0 of the constructor flags; chooses a top-level or class container in
     * getOwnerReflection.
     */
    private final boolean isTopLevel;

    private final int arity;
    private final int flags;

    /**
     * Creates a reflective reference of the given arity
     * that holds to given methods or constructor
     *
     * @param arity the arity of the function
     * @param owner Java class declaring it
     * @param name name of these methods or constructors
     * @param signature JVM signature of these member
     * @param flags bit 0 marks a top-level owner; the remaining bits are kept as extra flags
     */
    public ReflectiveCallable(int arity, Class owner, String name, String signature, int flags) {
        // Unbound form: the receiver is the NO_RECEIVER marker rather than null.
        this(arity,
            ReflectiveBase.NO_RECEIVER, owner, name, signature, flags);
    }

    public ReflectiveCallable(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super();
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        // Bit 0 becomes isTopLevel and the rest is shifted down, e.g. flags 5 (binary 101) gives
        // isTopLevel true and flags 2; the shift is signed, so -1 stays -1.
        this.isTopLevel = (flags & 1) == 1;
        this.arity = arity;
        this.flags = flags >> 1;
    }

    @Override
    public int getArity() {
        return arity;
    }

    /**
     * Null when no owner was given; otherwise a container is built from owner on every call, not
     * cached.
     */
    public DeclarationContainer getOwnerReflection() {
        return owner == null ? null :
            isTopLevel ? ReflectionHelper.topLevelContainer(owner)
                : ReflectionHelper.classContainer(owner);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof ReflectiveCallable))
            return false;

        ReflectiveCallable other = (ReflectiveCallable) o;

        // Compares every field that hashCode mixes, so equal references always hash equally.
        return isTopLevel == other.isTopLevel
            && arity == other.arity
            && flags == other.flags
            && Intrinsics.areEqual(receiver, other.receiver)
            && Intrinsics.areEqual(owner, other.owner)
            && name.equals(other.name)
            && signature.equals(other.signature);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // A null receiver or owner contributes 0; 1231 and 1237 are the values Boolean.hashCode
        // uses for true and false.
        int result = receiver != null ? receiver.hashCode() : 0;
        result = 31 * result + (owner != null ? owner.hashCode() : 0);
        result = 31 * result + name.hashCode();
        result = 31 * result + signature.hashCode();
        result = 31 * result + (isTopLevel ? 1231 : 1237);
        result = 31 * result + arity;
        result = 31 * result + flags;
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return ReflectionHelper.describe(this);
    }

    protected final Object receiver;

}
