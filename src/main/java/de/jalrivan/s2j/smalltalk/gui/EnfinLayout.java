package de.jalrivan.s2j.smalltalk.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * An elementary Enfin layout which makes it possible to fix a components position or size relative
 * to the container's border. As soon as the container is relayouted, the requested components will
 * be automatically be repositioned by this layout manager.
 */
public class EnfinLayout implements java.awt.LayoutManager, java.awt.LayoutManager2 {
	/**
	 * An internal class to store constraints for a certain component.
	 */
	class EnfinLayoutConstraint {
		/**
		 * Don't move at all.
		 */
		final static short STATIC = 0;

		/**
		 * Move by moving the corresponding border.
		 */
		final static short MOVEABLE = 1;

		/**
		 * Resize by moving the corresponding border.
		 */
		final static short RESIZABLE = 2;

		/**
		 * The component's horizontal moving flags.
		 */
		short halign;

		/**
		 * The component's vertical moving flags.
		 */
		short valign;

		/**
		 * The component's initial horizontal distance to the border it is attached to.
		 */
		int deltax;

		/**
		 * The component's initial vertical distance to the border it is attached to.
		 */
		int deltay;

		/**
		 * Are the primitive values in this object valid?
		 */
		boolean valid = false;

		/**
		 * Create a new Enfin layout constraint object instance.
		 */
		public EnfinLayoutConstraint() {
			// A new constraint is static on both axes and stays invalid until recalculateBounds
			// completes once.
			halign = STATIC;
			valign = STATIC;
			valid = false;
		}

		/**
		 * Returns true if the current constraint have valid values (i.e. they have been
		 * recalculated with {@link #recalculateBounds(Component)}).
		 * 
		 * @return as above.
		 */
		public boolean isValid() {
			return valid;
		}

		/**
		 * (Re-)calculate the delta horizontal and delta vertical fields using the specified parent
		 * size.
		 * 
		 * @param comp
		 *            the component to recalculate the bounds for.
		 */
		void recalculateBounds(Component comp) {
			// Use the cached parent size in the parentSize field if it is
			// available. Otherwise, and always in design time, get the
			// parent's size directly.
			Dimension tempOuter = parentSize;
			if ((tempOuter == null) || Beans.isDesignTime()) {
				// without a parent there is nothing to calculate against.
				if (comp.getParent() == null) {
					return;
				}
				tempOuter = comp.getParent().getSize();
			}
			// a parent smaller than 2x2 gives no usable distances.
			if ((tempOuter.width < 2) || (tempOuter.height < 2)) {
				// Returning early leaves valid and any earlier distances unchanged, so a fresh
				// constraint stays invalid and the next layout pass measures again.
				return;
			}
			// get the now actual component bounds, because according
			// to this, we calculate the distance to the border.
			Rectangle bounds = comp.getBounds();
			// Distances come from the current bounds so that layoutContainer can restore the same
			// relation to the right border later; only MOVEABLE and RESIZABLE values are read back
			// there.
			switch (halign) {
			case STATIC:
				// For STATIC the width is stored, but layoutContainer never changes a static axis.
				deltax = bounds.width;
				break;
			case MOVEABLE:
				// Distance from the left edge to the parent's right border. A parent width of 400
				// with x 300 gives 100, so a parent of 500 places x at 400.
				deltax = (tempOuter.width - bounds.x);
				break;
			case RESIZABLE:
				// The width stays smaller than the parent by a fixed amount. A parent of 400 with
				// width 350 gives 50, so a parent of 500 yields width 450.
				deltax = (tempOuter.width - bounds.width);
				break;
			}
			// Same rules as the horizontal axis, using y and height.
			switch (valign) {
			case STATIC:
				deltay = bounds.height;
				break;
			case MOVEABLE:
				deltay = (tempOuter.height - bounds.y);
				break;
			case RESIZABLE:
				deltay = (tempOuter.height - bounds.height);
				break;
			}
			// store the fact that with this parent size we successfully
			// have calculated the deltaX and deltaY values.
			valid = true;
		}

		/**
		 * Initialize the current constraint using one of the predefined HMOVE or VMOVE-constants.
		 * 
		 * @param resizeOptions
		 *            HMOVE, HMOVE_VRESIZE, HMOVE_VMOVE, VMOVE, HRESIZE, VRESIZE, HRESIZE_VMOVE or
		 *            HRESIZE_VRESIZE.
		 */
		void setFlags(short resizeOptions) {
			// Resize wins over move on an axis: HMove plus HResize gives RESIZABLE, so getFlags
			// then reports only HResize.
			if ((resizeOptions & EnfinLayout.HResize) != 0) {
				halign = RESIZABLE;
			} else if ((resizeOptions & EnfinLayout.HMove) != 0) {
				halign = MOVEABLE;
			} else {
				halign = STATIC;
			}
			if ((resizeOptions & EnfinLayout.VResize) != 0) {
				valign = RESIZABLE;
			} else if ((resizeOptions & EnfinLayout.VMove) != 0) {
				valign = MOVEABLE;
			} else {
				valign = STATIC;
			}
			// New flags discard the stored distances until recalculateBounds succeeds again.
			valid = false;
		}

		/**
		 * Returns the currently stored flags as a combination of {@link EnfinLayout#HResize},
		 * {@link EnfinLayout#VResize} {@link EnfinLayout#HMove} and {@link EnfinLayout#VMove}.
		 * 
		 * @return the flags as defined above.
		 */
		short getFlags() {
			// Only one flag per axis comes back. HMOVE_VRESIZE gives 1 + 8 = 9, and a component
			// static on both axes reads as 0.
			short flags = 0;

			if (valign == MOVEABLE) {
				flags |= EnfinLayout.VMove;
			} else if (valign == RESIZABLE) {
				flags |= EnfinLayout.VResize;
			}
			if (halign == MOVEABLE) {
				flags |= EnfinLayout.HMove;
			} else if (halign == RESIZABLE) {
				flags |= EnfinLayout.HResize;
			}
			return flags;
		}

		/**
		 * A string representation of this constraint.
		 * 
		 * @return the above.
		 */
		public String toString() {
			return new StringBuffer(" DX:").append(deltax).append(" DY:").append(deltay).append(" LH=").append(halign)
					.append(" LV=").append(valign).toString();
		}
	}

	/**
	 * A constraint specification for creating Enfin layouts with the addLayoutComponent method.
	 * 
	 * The component will always be moved horizontal.
	 */
	public final static java.lang.Short HMOVE = new java.lang.Short(
			EnfinLayout.HMove);

	/**
	 * A constraint which specifies to resize the component vertically and to relocate the
	 * component horizontally in relation to the parent's size.
	 */
	public final static java.lang.Short HMOVE_VRESIZE = new java.lang.Short(
			(short) (EnfinLayout.HMove + EnfinLayout.VResize));

	/**
	 * A constraint which specifies to relocate the component horizontally and vertically if the
	 * parent's size is changed.
	 */
	public final static java.lang.Short HMOVE_VMOVE = new java.lang.Short(
			(short) (EnfinLayout.HMove + EnfinLayout.VMove));

	/**
	 * A constraint which specifies to always move the component vertically in relation to the
	 * parent's size.
	 */
	public final static java.lang.Short VMOVE = new java.lang.Short(
			EnfinLayout.VMove);

	/**
	 * A constraint which specifies to always resize the component horizontally in relation to the
	 * parent's size.
	 */
	public final static java.lang.Short HRESIZE = new java.lang.Short(
			EnfinLayout.HResize);

	/**
	 * A constraint which specifies to always resize the component vertically in relation to the
	 * parent's size.
	 */
	public final static java.lang.Short VRESIZE = new java.lang.Short(
			EnfinLayout.VResize);

	/**
	 * A constraint which specifies to always resize the component horizontally and move it
	 * vertically in relation to the parent's size.
	 */
	public final static java.lang.Short HRESIZE_VMOVE = new java.lang.Short(
			(short) (EnfinLayout.HResize + EnfinLayout.VMove));

	/**
	 * A constraint which specifies to always resize the component horizontally and vertically in
	 * relation to the parent's size.
	 */
	public final static java.lang.Short HRESIZE_VRESIZE = new java.lang.Short(
			(short) (EnfinLayout.HResize + EnfinLayout.VResize));

	/**
	 * The table containing all component's and their according constraints.
	 */
	private Hashtable table;

	/**
	 * When the parent's size was already queried, it will be stored in this variable.
	 */
	protected Dimension parentSize;

	/**
	 * Flag: neither move nor resize.
	 */
	public final static short Static = 0;

	/**
	 * Flag: move horizontally.
	 */
	public final static short HMove = 1;

	/**
	 * Flag: move vertically.
	 */
	public final static short VMove = 2;

	/**
	 * Flag: resize horizontally.
	 */
	public final static short HResize = 4;

	/**
	 * Flag: resize vertically.
	 */
	public final static short VResize = 8;

	/**
	 * Create a new Enfin layout object with an initial table size of 5 components.
	 */
	public EnfinLayout() {
		// Keys are components and values their EnfinLayoutConstraint; Hashtable rejects null keys,
		// so a null component throws.
		table = new Hashtable(5);
	}

	/**
	 * Removes the specified component from the layout.
	 * 
	 * @param comp
	 *            the component to be removed
	 */
	public void removeLayoutComponent(Component comp) {
		// Removing an unregistered component does nothing.
		table.remove(comp);
	}

	/**
	 * Add an entry to the table of handled components. The corresponding constraint object will be
	 * created and stored with an usual table.put(component, constraint). the corresponding
	 * constraint will be initially set depending on the constraint specified in the aConstraint
	 * parameter.
	 * 
	 * @param comp
	 *            the component to add / modify.
	 * @param aConstraint
	 *            as above.
	 */
	public void addLayoutComponent(Component comp, Object aConstraint) {
		// A constraint that is not a Number, including null, leaves both axes static; larger
		// numbers are truncated to short.
		short temp = 0;
		if (aConstraint instanceof java.lang.Number) {
			temp = ((Number) aConstraint).shortValue();
		}
		// This replaces any earlier constraint. Distances are measured against the size cached
		// before the update below, or against the live parent size when nothing is cached yet.
		setConstraints(comp, temp);
		// The cached size lets invalidateLayout tell a real resize from other invalidations.
		if (comp.getParent() != null) {
			parentSize = comp.getParent().getSize();
		}
	}

	/**
	 * Not implemented by this class, because constraints are provided upon creation or using the
	 * method setConstraints.
	 * 
	 * @param name
	 * @param comp
	 */
	public void addLayoutComponent(String name, Component comp) {
		// not supported - see addLayoutComponent(comp, aConstraint) instead.
	}

	/**
	 * Returns the alignment along the x axis. This specifies how the component would like to be
	 * aligned relative to other components. The value should be a number between 0 and 1 where 0
	 * represents alignment along the origin, 1 is aligned the furthest away from the origin, 0.5 is
	 * centered, etc.
	 */
	public float getLayoutAlignmentX(Container aContainer) {
		// Both axes report 1.0, the position furthest from the origin.
		return 1.0f;
	}

	/**
	 * Returns the alignment along the y axis. This specifies how the component would like to be
	 * aligned relative to other components. The value should be a number between 0 and 1 where 0
	 * represents alignment along the origin, 1 is aligned the furthest away from the origin, 0.5 is
	 * centered, etc.
	 */
	public float getLayoutAlignmentY(Container aContainer) {
		return 1.0f;
	}

	/**
	 * Invalidates the layout, indicating that if the layout manager has cached information it
	 * should be discarded.
	 * 
	 * @param aContainer
	 *            the container
	 */
	public void invalidateLayout(Container aContainer) {
		// Check if the parent's size really has changed.
		if ((parentSize != null) && (parentSize.equals(aContainer.getSize()) == false)) {
			// The parent's size really changed, so only remember the new
			// size and keep the current constraints.
			parentSize = aContainer.getSize();
			// A resize keeps the stored distances, so the next layoutContainer moves or stretches
			// components relative to the new borders. Recalculating here would measure old bounds
			// against the new size and lose that relation.
			return;
		}
		// The normal action: recalculate the bounds for each of the attached
		// components.
		Iterator i = (table.entrySet()).iterator();
		// With an unchanged or uncached size, the current component bounds become the new
		// reference, which picks up moves made outside the layout.
		while (i.hasNext()) {
			Map.Entry tempEntry = (Map.Entry) i.next();
			EnfinLayoutConstraint tempC = (EnfinLayoutConstraint) tempEntry.getValue();
			Component tempComponent = (Component) tempEntry.getKey();
			tempC.recalculateBounds(tempComponent);
		}
	}

	/**
	 * Lays out the container. This method will actually reshape the components in the target in
	 * order to satisfy the constraints.
	 * 
	 * @param target
	 *            the specified component being laid out
	 */
	public void layoutContainer(Container target) {
		// Only width and height are used and insets are not subtracted, so distances refer to the
		// outer bounds.
		Rectangle bounds = target.getBounds();
		Enumeration components = table.keys();
		while (components.hasMoreElements()) {
			// Children added without a constraint are not in the table and are never moved.
			Component component = (Component) components.nextElement();
			EnfinLayoutConstraint constraint = (EnfinLayoutConstraint) table.get(component);
			// An invalid constraint is only measured on this pass; the component keeps its bounds
			// until the next layout.
			if (constraint.isValid() == false) {
				// The constraint has no valid distances yet, so only
				// calculate them now.
				constraint.recalculateBounds(component);
			} else {
				Rectangle itemBounds = component.getBounds();

				// A STATIC axis keeps both its position and its size.
				switch (constraint.halign) {
				case EnfinLayoutConstraint.MOVEABLE:
					itemBounds.x = bounds.width - constraint.deltax;
					break;
				case EnfinLayoutConstraint.RESIZABLE:
					itemBounds.width = bounds.width - constraint.deltax;
					break;
				}
				switch (constraint.valign) {
				case EnfinLayoutConstraint.MOVEABLE:
					itemBounds.y = bounds.height - constraint.deltay;
					break;
				case EnfinLayoutConstraint.RESIZABLE:
					itemBounds.height = bounds.height - constraint.deltay;
					break;
				}
				// A parent smaller than the stored distance yields a negative position or size,
				// which is passed on unchanged.
				component.setBounds(itemBounds.x, itemBounds.y, itemBounds.width, itemBounds.height);
			}
		}
	}

	/**
	 * Returns the maximum size of this component.
	 * 
	 * @return Integer.MAX_VALUE, Integer.MAX_VALUE
	 * 
	 * @see java.awt.Component#getMinimumSize()
	 * @see java.awt.Component#getPreferredSize()
	 * @see java.awt.LayoutManager
	 */
	public Dimension maximumLayoutSize(Container aContainer) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * Calculates the minimum size dimensions for the specified panel given the components in the
	 * specified parent container. We always return an absolute minimum value: 10x10.
	 * 
	 * @param target
	 *            the component which needs to be laid out
	 * @see #preferredLayoutSize
	 */
	public Dimension minimumLayoutSize(Container target) {
		// Fixed, whatever the children are.
		return new Dimension(10, 10);
	}

	/**
	 * Determines the preferred size of the target container using this layout manager, based on the
	 * components in the container (i.e. summarising the current bounds of the components).
	 * 
	 * @param target
	 *            the container in which to do the layout
	 * @see java.awt.Container
	 * @see #minimumLayoutSize
	 */
	public Dimension preferredLayoutSize(Container target) {
		// Covers every visible child, registered or not, up to its right and bottom edge; with no
		// visible children only the insets remain.
		Dimension dim = new Dimension(0, 0);
		int nmembers = target.getComponentCount();
		for (int i = 0; i < nmembers; i++) {
			Component m = target.getComponent(i);
			if (m.isVisible()) {
				Rectangle r = m.getBounds();
				dim.height = Math.max(dim.height, (int) r.getMaxY());
				dim.width = Math.max(dim.width, (int) r.getMaxX());
			}
		}
		Insets insets = target.getInsets();
		dim.width += insets.left + insets.right;
		dim.height += insets.top + insets.bottom;
		return dim;
	}

	/**
	 * A helper method which invokes {@link #setConstraints(Component, short)} with an explicite cast
	 * of resizeOptions to a short value.
	 * 
	 * @param comp
	 *            the comp to modify the constraint for.
	 * @param resizeOptions
	 *            HMOVE, HMOVE_VRESIZE, HMOVE_VMOVE, VMOVE, HRESIZE, VRESIZE, HRESIZE_VMOVE or
	 *            HRESIZE_VRESIZE.
	 */
	public void setConstraints(Component comp, int resizeOptions) {
		// The cast keeps the low 16 bits; only the four flag bits are read afterwards.
		setConstraints(comp, (short) resizeOptions);
	}

	/**
	 * Reset the constraint's current values - a component which was not moved with this layout would
	 * be calculated correctly if invalidateLayout was called just after receiving the
	 * addLayoutComponent call. Since this is usually not the case, the component's constraints may
	 * bear corrupt values. This method helps using this constraint in cases where you know that the
	 * container size information is available but the constraint values are distorted. This method
	 * should be considered for debugging only, and the correct solution is, to have the
	 * invalidateLayout method of the parent invoked before any resize or move operation of the
	 * child will take place.
	 * 
	 * @param aComponent
	 *            the component to reset the constraint value for.
	 */
	public void resetConstraints(Component aComponent) {
		// Unregistered components are ignored.
		EnfinLayoutConstraint constraint = (EnfinLayoutConstraint) (table.get(aComponent));
		if (constraint == null) {
			return;
		}
		constraint.recalculateBounds(aComponent);
	}

	/**
	 * Returns the currently set constraint for a component or zero if there is no (such) component
	 * registered.
	 * 
	 * @param aComponent
	 *            the component to get the constraint for.
	 * @return the flags of the component's constraint.
	 */
	public short getConstraints(Component aComponent) {
		// Zero equals Static, so an unregistered component and a static one look the same.
		EnfinLayoutConstraint constraint = (EnfinLayoutConstraint) (table.get(aComponent));
		if (constraint == null) {
			return 0;
		}
		return constraint.getFlags();
	}

	/**
	 * Set the constraint HMOVE, HMOVE_VRESIZE, HMOVE_VMOVE, VMOVE, HRESIZE, VRESIZE, HRESIZE_VMOVE
	 * or HRESIZE_VRESIZE for the given component and calculate its bounds.
	 * 
	 * @param comp
	 *            the comp to modify the constraint for.
	 * @param resizeOptions
	 *            as above.
	 */
	public void setConstraints(Component comp, short resizeOptions) {
		// A fresh constraint replaces any earlier one, discarding its distances.
		EnfinLayoutConstraint constraints = new EnfinLayoutConstraint();
		constraints.setFlags(resizeOptions);
		// Measured before storing; without a known parent size the constraint stays invalid until
		// layoutContainer or invalidateLayout measures it.
		constraints.recalculateBounds(comp);
		table.put(comp, constraints);
	}
}
